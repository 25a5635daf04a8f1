/*
 * Finds app stores on the device and opens an app's store page. queryInstalledMarketPkgs lists
 * packages that have a MAIN activity in the APP_MARKET category. filterInstalledPkgs narrows a
 * caller-supplied package list to the installed ones. launchAppDetail opens a market details URI,
 * optionally pinned to one store package.
 */
package cn.zenrivo.akesokid.constant;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;

import java.util.ArrayList;
import java.util.List;

public class MarketUtil {

    public static ArrayList<String> queryInstalledMarketPkgs(Context context) {
        ArrayList<String> pkgs = new ArrayList<String>();
        String marketpkg = "";
        if (context == null) {
            return pkgs;
        }

        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.APP_MARKET");
        PackageManager pm = context.getPackageManager();
        // A package with several matching activities appears once per activity, because the list
        // is not de-duplicated.
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        if (infos != null && infos.size() != 0) {
            int size = infos.size();
            for (int i = 0; i < size; i++) {
                try {
                    // An entry without activityInfo throws here, and that entry is then skipped as
                    // an empty name.
                    marketpkg = infos.get(i).activityInfo.packageName;
                } catch (Exception e) {
                    e.printStackTrace();
                    marketpkg = "";
                }

                if (!TextUtils.isEmpty(marketpkg)) {
                    pkgs.add(marketpkg);
                }
            }
        }
        return pkgs;
    }

    public static ArrayList<String> filterInstalledPkgs(Context context, ArrayList<String> srcPkgNamesList) {
        ArrayList<String> filteredList = new ArrayList<String>();
        if (context == null || srcPkgNamesList == null || srcPkgNamesList.size() == 0) {
            return filteredList;
        }

        PackageManager pm = context.getPackageManager();
        // The result keeps the order of srcPkgNamesList; each source name is compared with every
        // installed package, and the break stops at the first match, so each source entry adds at
        // most one name.
        List<PackageInfo> pis = pm.getInstalledPackages(0);
        int installedMarketsSize = pis.size();
        String pkgName = "";
        int marketPkgSize = srcPkgNamesList.size();
        for (int i = 0; i < marketPkgSize; i++) {
            for (int j = 0; j < installedMarketsSize; j++) {
                try {
                    String targetPkg = srcPkgNamesList.get(i);
                    pkgName = pis.get(j).applicationInfo.packageName;
                    if (!TextUtils.isEmpty(pkgName) && pkgName.equals(targetPkg)) {
                        filteredList.add(pkgName);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        return filteredList;
    }

    public static void launchAppDetail(String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg))
                return;
            // Without marketPkg, any app that handles market URIs may open this; with it, only
            // that store is targeted, and if that store is missing, startActivity throws and the
            // exception is caught below.
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            // Required because the activity is started from the application context, which has no
            // task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ZenrivoKidsApplication.getApp().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
