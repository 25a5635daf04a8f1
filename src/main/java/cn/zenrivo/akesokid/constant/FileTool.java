package cn.zenrivo.akesokid.constant;

import java.io.File;

public class FileTool {

    /**
     * Deletes a file of the app's files folder (Configurations.PATH_FILE) by its bare name, as
     * AvatarImageUtil saved it.
     */
    public static boolean deleteFile(String fileName) {
        File file = new File(Configurations.PATH_FILE + fileName);
        return file.exists() && file.delete();
    }
}
