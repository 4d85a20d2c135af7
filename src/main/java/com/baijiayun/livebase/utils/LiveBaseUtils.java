/*
 * Turns the query string of an enter-room URI into the models used to join a live room, and saves
 * a remote picture into the device gallery. Both URI parsers first call parseEnterRoomUrl, which
 * looks up each parameter by its camelCase name and falls back to its snake_case name. They then
 * read the keys they need from that map. The picture saver chains a permission request, a blocking
 * download on the io scheduler and a toast on the main thread into one Observable.
 */
package com.baijiayun.livebase.utils;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.baijiahulian.common.permission.AppPermissions;
import com.baijiayun.bjyutils.toast.ToastCompat;
import com.bumptech.glide.Glide;
import com.baijiayun.livebase.R;
import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livebase.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livebase.models.LPSignEnterRoomModel;
import com.baijiayun.livebase.models.LPUserModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class LiveBaseUtils {
    /**
     * Each row pairs a camelCase query name with a snake_case alias. The camelCase name is also
     * the key in the returned map. For example, a URI carrying only room_id=42 yields roomId ->
     * "42".
     */
    private static String[][] paramNames = {
            {"replaceUserNumber", "replace_user_number"},
            {"replaceUserRole", "replace_user_role"},
            {"joinCode", "code"},
            {"userName", "user_name"},
            {"userType", "user_role"},
            {"classType", "class_type"},
            {"roomId", "room_id"},
            {"userNumber", "user_number"},
            {"userAvatar", "user_avatar"},
            {"sign", "sign"},
            {"groupId", "group_id"},
            {"privateDomain", "private_domain"},
            {"privateDomainPrefix", "private_domain_prefix"},
            {"privateDomainSuffix", "private_domain_suffix"},
            {"apiDomainPrefix", "api_domain_prefix"},
    };

    /**
     * Every row adds an entry, so the map always holds all fifteen keys. If the camelCase value is
     * empty, the alias value is used as is, which is null when neither name is present.
     */
    public static Map<String, String> parseEnterRoomUrl(Uri uri) {
        Map<String, String> queryMap = new HashMap<>();
        for (String[] nameArr : paramNames) {
            String mapKey = nameArr[0];
            String queryValue = uri.getQueryParameter(nameArr[0]);
            if (TextUtils.isEmpty(queryValue)) {
                queryValue = uri.getQueryParameter(nameArr[1]);
            }
            queryMap.put(mapKey, queryValue);
        }
        return queryMap;
    }

    /**
     * Returns null when neither joinCode nor code is present, so callers must check the result.
     * userName may still be null.
     */
    public static LPJoinCodeEnterRoomModel parseJoinCodeEnterRoomModel(Uri uri) {
        Map<String, String> queryMap = parseEnterRoomUrl(uri);

        String joinCodeStr = queryMap.get("joinCode");
        String userName = queryMap.get("userName");

        if (TextUtils.isEmpty(joinCodeStr)) {
            return null;
        }
        LPJoinCodeEnterRoomModel joinCodeModel = new LPJoinCodeEnterRoomModel(joinCodeStr, userName);
        joinCodeModel.userAvatar = queryMap.get("userAvatar");
        String userTypeStr = queryMap.get("userType");
        // A missing user type falls back to 0 before LPUserType.from maps it. A non-numeric value
        // makes Integer.parseInt throw NumberFormatException out of this method.
        LPConstants.LPUserType userType = LPConstants.LPUserType.from(!TextUtils.isEmpty(userTypeStr) ? Integer.parseInt(userTypeStr) : 0);
        joinCodeModel.userType = userType;
        // customStr has no alias row and is read straight from the URI, so it never appears in the
        // parsed map.
        joinCodeModel.customStr = uri.getQueryParameter("customStr");

        return joinCodeModel;
    }

    public static LPSignEnterRoomModel parseSignEnterRoomModel(Uri uri) {

        Map<String, String> queryMap = parseEnterRoomUrl(uri);

        String name = queryMap.get("userName");
        String userTypeStr = queryMap.get("userType");
        String roomIdStr = queryMap.get("roomId");
        String userNumber = queryMap.get("userNumber");
        String replaceUserNumber = queryMap.get("replaceUserNumber");
        String replaceUserRole = queryMap.get("replaceUserRole");
        String avatar = queryMap.get("userAvatar");
        String sign = queryMap.get("sign");
        String groupIdStr = queryMap.get("groupId");
        if (TextUtils.isEmpty(sign)) {
            return null;
        }
        String customStr = uri.getQueryParameter("customStr");
        if (!TextUtils.isEmpty(avatar)) {
            try {
                // Decodes percent escapes left in the avatar, for example "a%20b" becomes "a b".
                // On a malformed escape, the exception is printed and the undecoded value is kept.
                avatar = URLDecoder.decode(avatar, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }


        // Missing values default to groupId -1, roomId 0 and userType 0. roomId is parsed as a
        // long, and any non-numeric value throws NumberFormatException.
        int groupId = !TextUtils.isEmpty(groupIdStr) ? Integer.parseInt(groupIdStr) : -1;
        long roomId = !TextUtils.isEmpty(roomIdStr) ? Long.parseLong(roomIdStr) : 0;
        int userType = !TextUtils.isEmpty(userTypeStr) ? Integer.parseInt(userTypeStr) : 0;

        LPUserModel lpUser = new LPUserModel();
        lpUser.name = name;
        lpUser.number = userNumber;
        lpUser.type = LPConstants.LPUserType.from(userType);
        lpUser.groupId = groupId;
        lpUser.avatar = avatar;
        LPSignEnterRoomModel signInRoomModel = new LPSignEnterRoomModel(roomId, lpUser, sign);
        signInRoomModel.customStr = customStr;
        signInRoomModel.replaceUserRole = replaceUserRole;
        signInRoomModel.replaceUserNumber = replaceUserNumber;
        return signInRoomModel;
    }

    /**
     * Requests READ_MEDIA_IMAGES from API 33 (TIRAMISU) on, and WRITE_EXTERNAL_STORAGE below it.
     * On a denial, the filter shows a toast and drops the item, so neither the save nor the
     * success toast happens.
     */
    public static Observable savePictureToGallery(Activity activity, String largePicUrl) {
        String permissionType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        return AppPermissions.newPermissions(activity)
                .request(permissionType)
                .filter(granted -> {
                    if (!granted) {
                        ToastCompat.showToast(activity, activity.getString(R.string.live_no_write_permission), Toast.LENGTH_SHORT);
                        return false;
                    }
                    return true;
                })
                .observeOn(Schedulers.io())
                .map(o -> {
                    File appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "bjhl_lp_image");
                    if (!appDir.exists()) {
                        appDir.mkdir();
                    }
                    boolean isGif = largePicUrl.endsWith(".gif");
                    // The name is the current time in milliseconds plus ".gif" when the URL ends
                    // with .gif, otherwise ".jpg".
                    String fileName = System.currentTimeMillis() + (isGif ? ".gif" : ".jpg");
                    File file = new File(appDir, fileName);
                    // get() blocks until Glide has the file in its cache, which is why this step
                    // runs on the io scheduler. A failed download throws, and the stream ends with
                    // an error.
                    File futureFile = Glide.with(activity).downloadOnly().load(largePicUrl).submit().get();
                    FileUtils.copy(futureFile, file);
                    // Inserting into MediaStore makes the copy visible in the gallery. The emitted
                    // value is the copied File.
                    MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(), fileName, null);
                    return file;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(path -> ToastCompat.showToast(activity, activity.getString(R.string.bjy_base_pic_save_to_gallery), Toast.LENGTH_SHORT));
    }
}
