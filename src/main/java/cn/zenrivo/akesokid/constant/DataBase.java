/*
 * Reads and writes the app's local ActiveAndroid tables of device readings (Item) and inbox
 * messages (BoxMessage), and uploads unsent readings to the server. The singleton keeps the most
 * recent day query in list and the computed load series in data_array. getToday and getLoad reuse
 * these until isUpdate reports a new clock hour, and then query again. getNewLoad turns a day's
 * rows into an oldest-first series, feeds each row with its predecessor to Algorithm.input_out,
 * and returns the newest row with its loads. uploadDeviceHistory sends rows newer than a per-user
 * stored timestamp and moves that timestamp forward only after a successful reply.
 */
package cn.zenrivo.akesokid.constant;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.BoxMessage;
import cn.zenrivo.akesokid.Model.Item;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.dialog.UpdateInfoDialog;
import cn.zenrivo.akesokid.event.EventManager;
import cn.zenrivo.akesokid.thread.PostUpload;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataBase {

    private static DataBase dataBase;
    /**
     * Load series from the last getNewLoad run, oldest row first, where each entry carries its
     * computed visionLoad, neckLoad, dispVisionLoad, dispNeckLoad and indoor values; getLoad hands
     * out its last entry as a cache.
     */
    private JSONArray data_array;
    /**
     * Result of the most recent day query, newest first; getNewToday and getYesterday write it,
     * and getToday and getNewLoad read it, so whichever query ran last decides what they see.
     */
    private List<Item> list;
    /**
     * Clock hour that isUpdate last reported as new; it is -1 before the first call and after each
     * reset.
     */
    int hour = -1;
    /**
     * Day of year at which hour was last reset; -1 means none yet.
     */
    int day = -1;

    private DataBase() {
    }

    /**
     * The holder class loads on the first call, so the instance is built lazily and only once,
     * under the JVM's class-initialization guarantee.
     */
    public static DataBase getInstance() {
        return DataBaseHolder.INSTANCE;
    }

    //获取最近一条数据
    public Item getTop() {
        // Stays empty when the stored user JSON is missing or has no id, and the query then runs
        // with an empty UserID; this method catches any Exception, while getNewToday and
        // getYesterday catch only JSONException.
        String userId = "";
        try {
            userId = new JSONObject(ZenrivoKidsApplication.getApp().getSharedPreferences("test", Context.MODE_PRIVATE).getString("user", "")).getString("id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Item item;
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1 to match the stored month, so in March the
        // query asks for Month=3; Time DESC with executeSingle yields the newest row of the
        // current month, or null when there is none.
        item = new Select().from(Item.class).where("Year = ? AND Month=? AND UserID=?", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, userId).orderBy("Time DESC").executeSingle();
        return item;
    }

    /**
     * 获取儿童最近一条数据
     */
    public Item getTop(int userId) {
        Item item;
        Calendar c = Calendar.getInstance();
        // Unlike getTop(), the user id comes from the caller; uploadDeviceHistory treats a
        // non-null result as permission for a first full upload.
        item = new Select().from(Item.class).where("Year = ? AND Month=? AND UserID=?", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, userId).orderBy("Time DESC").executeSingle();
        return item;
    }

    /**
     * 从DB获取数据
     */
    public List<Item> getNewToday() {
        String userId = "";
        try {
            userId = new JSONObject(ZenrivoKidsApplication.getApp().getSharedPreferences("test", Context.MODE_PRIVATE).getString("user", "")).getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();
        // Replaces the shared list with today's rows for this user, newest first; later getToday
        // and getNewLoad calls read this same list.
        list = new Select().from(Item.class).where("Year = ? AND Month=? AND Day = ? AND UserID=?", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), userId).orderBy("Time DESC").execute();
        return list;
    }

    /**
     * 从DB或缓存获取
     */
    public List<Item> getToday() {
        // A null list means nothing has been queried yet. isUpdate advances its stored hour as a
        // side effect, so calling it here uses up the hour change, and a getLoad later in that
        // hour returns its cached entry.
        if (list == null) {
            return getNewToday();
        } else {
            if (isUpdate()) {
                return getNewToday();
            } else {
                return list;
            }
        }
    }

    /**
     * 获取昨天的数据
     */
    public List<Item> getYesterday() {
        String userId = "";
        try {
            userId = new JSONObject(ZenrivoKidsApplication.getApp().getSharedPreferences("test", Context.MODE_PRIVATE).getString("user", "")).getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();

        // Calendar.add rolls the month and year as needed, so on January 1 this gives December 31
        // of the previous year.
        c.add(Calendar.DAY_OF_MONTH, -1);
        // Overwrites the same list field that getToday caches, so a getToday call later in the
        // same hour returns these rows.
        list = new Select().from(Item.class).where("Year = ? AND Month=? AND Day = ? AND UserID=?", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), userId).orderBy("Time DESC").execute();
        return list;
    }

    /**
     * 从DB全部获取
     */
    public JSONObject getNewLoad() {
        data_array = new JSONArray();
        try {
            // Loads today's rows only when nothing is cached; otherwise it uses whatever list
            // currently holds.
            if (list == null) {
                list = getNewToday();
            }
            // 添加计算载荷的数据
            for (int i = list.size(); i > 0; i--) {
                JSONObject data = new JSONObject();
                data.put("neck", list.get(i - 1).deviceData.neck);
                data.put("temp", list.get(i - 1).deviceData.temp);
                data.put("hum", list.get(i - 1).deviceData.hum);
                data.put("uv", list.get(i - 1).deviceData.uv);
                data.put("lux", list.get(i - 1).deviceData.lux);
                data.put("angle", list.get(i - 1).deviceData.angle);
                data.put("year", list.get(i - 1).year);
                data.put("month", list.get(i - 1).month);
                data.put("day", list.get(i - 1).day);
                data.put("hour", list.get(i - 1).hour);
                data.put("minute", list.get(i - 1).minute);
                data.put("time", list.get(i - 1).time);
                data_array.put(data);
            }
            //计算载荷值
            for (int i = 0; i < data_array.length(); i++) {
                //初始化
                if (i == 0) {
                    data_array.getJSONObject(i).put("visionLoad", 0);
                    data_array.getJSONObject(i).put("neckLoad", 0);
                    data_array.getJSONObject(i).put("dispVisionLoad", 0);
                    data_array.getJSONObject(i).put("dispNeckLoad", 0);
                    data_array.getJSONObject(i).put("indoor", true);
                }

                if (i > 0) {
                    // Each later entry is computed from itself, its index and the previous entry,
                    // which already has its loads put, so the loop must run in ascending order.
                    StructOutput structOutput = Algorithm.input_out(data_array.getJSONObject(i), data_array.getJSONObject(i - 1), i);
                    data_array.getJSONObject(i).put("visionLoad", structOutput.getVisionLoad());
                    data_array.getJSONObject(i).put("neckLoad", structOutput.getNeckLoad());
                    data_array.getJSONObject(i).put("dispVisionLoad", structOutput.getDisp_VisionLoad());
                    data_array.getJSONObject(i).put("dispNeckLoad", structOutput.getDisp_NeckLoad());
                    data_array.getJSONObject(i).put("indoor", structOutput.isIndoor());
                }
            }
            // Returns the newest entry; an empty day falls through to null, and so does any
            // exception.
            if (data_array.length() > 0) {
                return data_array.getJSONObject(data_array.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * load 数据获取
     */
    public JSONObject getLoad() {
        try {
            // On a new hour the shared list is refreshed with today's rows first, because
            // getNewLoad would otherwise reuse whatever list already held.
            if (isUpdate()) {
                getNewToday();
                return getNewLoad();
            } else {
                // Within the same hour the last computed entry is returned without touching the
                // database.
                if (data_array != null && data_array.length() > 0) {
                    return data_array.getJSONObject(data_array.length() - 1);
                }
                return getNewLoad();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 是否到了更新时间
     */
    public boolean isUpdate() {
        Calendar c = Calendar.getInstance();
        // From 23, or on a new day, the stored hour is reset to -1, so the first hour of a day
        // counts as newer than it.
        if (hour >= 23 || day != c.get(Calendar.DAY_OF_YEAR)) {
            hour = -1;
            day = c.get(Calendar.DAY_OF_YEAR);
        }
        // The first call at 14:20 sets day, stores 14 and returns true; a call at 14:50 returns
        // false and one at 15:05 returns true. Once 23 is stored, each later call resets the hour
        // and returns true again.
        if (hour < c.get(Calendar.HOUR_OF_DAY)) {
            hour = c.get(Calendar.HOUR_OF_DAY);
            return true;
        }
        return false;
    }


    /**
     * 把数据提交到服务器
     */
    public void uploadDeviceHistory(final Activity mActivity, final boolean isNormal) {
        JSONArray data = new JSONArray();
        Calendar c = Calendar.getInstance();
        final SharedPreferences app_shared = mActivity.getSharedPreferences("test", Context.MODE_PRIVATE);
        try {
            // This dialog is closed by the upload callback, directly when there are no rows to
            // send, or by its own timer after the singleton's dismiss time.
            ModuleDialog.getInstance().show(mActivity, "", "正在与服务器同步数据，请稍候......");
            final int userId = ZenrivoKidsApplication.getApp().getChildInfo().getUserId();
            // Per-user watermark: the Time of the last row the server accepted, or 0 when nothing
            // has been uploaded yet.
            long lastUpdate = app_shared.getLong(userId + "LastUpdate", 0);
            if (lastUpdate != 0) {
                // Takes only rows newer than the watermark, oldest first, so the last row's Time
                // becomes the next watermark; with a watermark of 1000 and rows at 1200 and 1500,
                // both are sent and 1500 is stored on success.
                List<Item> list = new Select().from(Item.class).where("Time > ? AND UserID = ? ", lastUpdate, userId).orderBy("Time ASC").execute();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject record = new JSONObject();
                        record.put("recordUUID", list.get(i).recordUUID);
                        record.put("platform", list.get(i).platform);
                        record.put("deviceUUID", list.get(i).deviceUUID);
                        record.put("deviceMac", list.get(i).deviceMac);
                        record.put("recordAt", list.get(i).recordAt);
                        record.put("angle", list.get(i).deviceData.angle);
                        record.put("temp", list.get(i).deviceData.temp);
                        record.put("hum", list.get(i).deviceData.hum);
                        record.put("uv", list.get(i).deviceData.uv);
                        record.put("lux", list.get(i).deviceData.lux);
                        record.put("indoor", list.get(i).deviceData.indoor);
                        record.put("visionLoad", list.get(i).deviceData.visionLoad);
                        record.put("neckLoad", list.get(i).deviceData.neckLoad);
                        record.put("dispVisionLoad", list.get(i).deviceData.dispVisionLoad);
                        record.put("dispNeckLoad", list.get(i).deviceData.dispNeckLoad);
                        record.put("userID", userId + "");
                        record.put("x_flag", list.get(i).deviceData.xFlag);
                        record.put("y_flag", list.get(i).deviceData.yFlag);
                        record.put("x_angle", list.get(i).deviceData.xAngle);
                        record.put("y_angle", list.get(i).deviceData.yAngle);
                        record.put("pow_warning", list.get(i).deviceData.posWaring);
                        // For other device types, every row except the last gets the single
                        // step_count kept in preferences, and the last row gets 0.
                        if (ZenrivoKidsApplication.getApp().getChildInfo().getDevice_type().equals("v2")) {  // v2设备 使用设备记录的步数
                            record.put("step_count", list.get(i).deviceData.step_count);
                        } else {
                            if (i == list.size() - 1) {    // 最后一条步数为0
                                record.put("step_count", 0);
                            } else {
                                int count = ZenrivoKidsApplication.getSharedPreferences().getInt("step_count", 0);
                                record.put("step_count", count);
                            }
                        }

                        data.put(record);
                        // The request is built only once, on the last row, and holds all the
                        // records gathered so far, so each call makes one upload.
                        if (i == list.size() - 1) {
                            // Captured now because the callback runs later, after the loop has
                            // finished.
                            final long lastTime = list.get(i).time;
                            new PostUpload(new JSONObject().put("records", data), app_shared.getString("token", "")) {
                                @Override
                                protected void onPostExecute(JSONObject jsonObject) {
                                    super.onPostExecute(jsonObject);
                                    ModuleDialog.getInstance().dismiss();
                                    // Both code and status must be 200; on any other reply the
                                    // watermark stays as it was, so the same rows are sent again
                                    // next time.
                                    if (jsonObject.optInt("code") == 200 && jsonObject.optInt("status") == 200) {
                                        app_shared.edit().putLong(userId + "LastUpdate", lastTime).apply();
                                        // LastUpdateTime stores the wall-clock time of the
                                        // successful sync, separate from the record watermark.
                                        app_shared.edit().putLong(userId + "LastUpdateTime", Calendar.getInstance().getTimeInMillis()).apply();
                                        UpdateInfoDialog updateInfoDialog = new UpdateInfoDialog(mActivity);
                                        updateInfoDialog.isSuccess(true).setNormal(isNormal).show();
                                        System.gc();
                                        EventManager.getInstance().post(Config.Event.CLEAN_BLUE_DEVICE, null);
                                    } else {
                                        UpdateInfoDialog updateInfoDialog = new UpdateInfoDialog(mActivity);
                                        updateInfoDialog.isSuccess(false).setNormal(isNormal).show();
                                    }
                                }
                            }.execute();
                        }
                    }
                } else {
                    // No rows are newer than the watermark, so nothing is sent and no result
                    // dialog is shown.
                    ModuleDialog.getInstance().dismiss();
                }
            } else {
                // With no watermark yet, a full upload runs only when getTop finds a row for this
                // user in the current year and month; otherwise nothing is sent.
                if (getTop(userId) != null) {
                    // Time > 0 selects every row with a positive timestamp, oldest first.
                    List<Item> list = new Select().from(Item.class).where("Time > ? AND UserID = ?", 0, userId).orderBy("Time ASC").execute();
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject record = new JSONObject();
                        record.put("recordUUID", list.get(i).recordUUID);
                        record.put("platform", list.get(i).platform);
                        record.put("deviceUUID", list.get(i).deviceUUID);
                        record.put("deviceMac", list.get(i).deviceMac);
                        record.put("recordAt", list.get(i).recordAt);
                        record.put("angle", list.get(i).deviceData.angle);
                        record.put("temp", list.get(i).deviceData.temp);
                        record.put("hum", list.get(i).deviceData.hum);
                        record.put("uv", list.get(i).deviceData.uv);
                        record.put("lux", list.get(i).deviceData.lux);
                        record.put("indoor", list.get(i).deviceData.indoor);
                        record.put("visionLoad", list.get(i).deviceData.visionLoad);
                        record.put("neckLoad", list.get(i).deviceData.neckLoad);
                        record.put("dispVisionLoad", list.get(i).deviceData.dispVisionLoad);
                        record.put("dispNeckLoad", list.get(i).deviceData.dispNeckLoad);
                        record.put("userID", userId + "");
                        record.put("x_flag", list.get(i).deviceData.xFlag);
                        record.put("y_flag", list.get(i).deviceData.yFlag);
                        record.put("x_angle", list.get(i).deviceData.xAngle);
                        record.put("y_angle", list.get(i).deviceData.yAngle);
                        record.put("pow_warning", list.get(i).deviceData.posWaring);
                        if (ZenrivoKidsApplication.getApp().getChildInfo().getDevice_type().equals("v2")) {  // v2设备 使用设备记录的步数
                            record.put("step_count", list.get(i).deviceData.step_count);
                        } else if (i == list.size() - 1) {
                            record.put("step_count", 0);
                        } else {
                            int count = ZenrivoKidsApplication.getSharedPreferences().getInt("step_count", 0);
                            record.put("step_count", count);
                        }
                        data.put(record);
                        if (i == list.size() - 1) {
                            final long lastTime = list.get(i).time;
                            // Uses the same request and watermark handling as the incremental
                            // branch; this branch also sets a success or failure image on the
                            // result dialog.
                            new PostUpload(new JSONObject().put("records", data), app_shared.getString("token", "")) {
                                @Override
                                protected void onPostExecute(JSONObject jsonObject) {
                                    super.onPostExecute(jsonObject);
                                    ModuleDialog.getInstance().dismiss();
                                    if (jsonObject.optInt("code") == 200 && jsonObject.optInt("status") == 200) {
                                        app_shared.edit().putLong(userId + "LastUpdate", lastTime).apply();
                                        app_shared.edit().putLong(userId + "LastUpdateTime", Calendar.getInstance().getTimeInMillis()).apply();
                                        System.gc();
                                        UpdateInfoDialog updateInfoDialog = new UpdateInfoDialog(mActivity);
                                        updateInfoDialog.setUpdateResourceId(R.drawable.ic_update_success).isSuccess(true).setNormal(isNormal).show();
                                        EventManager.getInstance().post(Config.Event.CLEAN_BLUE_DEVICE, null);
                                    } else {
                                        UpdateInfoDialog updateInfoDialog = new UpdateInfoDialog(mActivity);
                                        updateInfoDialog.setUpdateResourceId(R.drawable.ic_update_failed).isSuccess(false).setNormal(isNormal).show();
                                        System.gc();
                                    }
                                }
                            }.execute();
                        }
                    }
                } else {
                    ModuleDialog.getInstance().dismiss();
                }
            }
        } catch (Exception e) {
            // An exception while building records is only printed; nothing is sent and the
            // progress dialog closes by its own timer.
            e.printStackTrace();
        }
    }

    public void insertMessage(JSONArray obj) {
        // All messages are saved in one transaction; if any parse or save throws,
        // setTransactionSuccessful is skipped and endTransaction rolls everything back.
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < obj.length(); i++) {
                JSONObject item = obj.optJSONObject(i);
                BoxMessage message = new BoxMessage();
                message.content = item.optString("content");
                message.title = item.optString("title");
                message.url = item.optString("url");
                message.type = item.optString("type");
                message.sentTime = item.optString("sent_time");
                // Each message is tagged with the id from getUserInfo, not with an id taken from
                // the JSON.
                message.userId = ZenrivoKidsApplication.getApp().getUserInfo().getId();
                message.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();

        }


    }

    public JSONArray getMessage() {
        List<BoxMessage> items;
        JSONArray array = new JSONArray();

        try {
            // Returns only the messages stored for the current user id, in the database's default
            // order; on an exception, the rows converted so far are returned.
            items = new Select().from(BoxMessage.class).where("UserID=?", ZenrivoKidsApplication.getApp().getUserInfo().getId()).execute();
            for (int i = 0; i < items.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("content", items.get(i).content);
                object.put("sent_time", items.get(i).sentTime);
                object.put("title", items.get(i).title);
                object.put("type", items.get(i).type);
                object.put("url", items.get(i).url);
                object.put("userId", items.get(i).userId);
                array.put(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    private static class DataBaseHolder {
        static final DataBase INSTANCE = new DataBase();
    }
}
