package com.baijiayun.livebase.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livebase.models.LPExpressionModel;
import com.baijiayun.livebase.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livebase.models.LPMessageDataModel;
import com.baijiayun.livebase.models.LPSignEnterRoomModel;
import com.baijiayun.livebase.utils.net.NetUtils;

import io.reactivex.subscribers.TestSubscriber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class LiveBaseUtilitiesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void enterRoomUrlsGiveModelsAndNeedCodeOrSign() {
        LPSignEnterRoomModel sign = LiveBaseUtils.parseSignEnterRoomModel(Uri.parse(
                "bjy://enter?room_id=123&user_name=Tom&userType=1&sign=abc&user_avatar=http%253A%252F%252Fa%252Fb.png&group_id=2&customStr=c"));
        assertEquals(123, sign.roomId);
        assertEquals("abc", sign.sign);
        assertEquals("Tom", sign.user.name);
        assertEquals(LPConstants.LPUserType.Teacher, sign.user.type);
        assertEquals("http://a/b.png", sign.user.avatar);
        assertEquals(2, sign.user.groupId);
        assertEquals("c", sign.customStr);
        assertNull(LiveBaseUtils.parseSignEnterRoomModel(Uri.parse("bjy://enter?room_id=1")));

        LPJoinCodeEnterRoomModel join = LiveBaseUtils.parseJoinCodeEnterRoomModel(Uri.parse("bjy://enter?code=x9&userName=Ann"));
        assertEquals("x9", join.joinCode);
        assertEquals("Ann", join.userName);
        assertEquals(LPConstants.LPUserType.Student, join.userType);
        assertNull(LiveBaseUtils.parseJoinCodeEnterRoomModel(Uri.parse("bjy://enter?user_name=Ann")));
        assertThrows(NumberFormatException.class, () -> LiveBaseUtils.parseJoinCodeEnterRoomModel(Uri.parse("bjy://enter?code=x&user_role=t")));
    }

    @Test
    public void chatParserTellsTextEmojiAndImages() {
        LPExpressionModel smile = new LPExpressionModel();
        smile.key = "smile";
        smile.name = "微笑";
        smile.url = "http://e/smile.png";
        LPChatMessageParser parser = new LPChatMessageParser(Collections.singletonList(smile));
        parser.parseMessage("[emoji:smile]");
        assertEquals(LPChatMessageParser.MESSAGE_TYPE_EMOJI, parser.getType());
        assertEquals("smile", parser.getKey());
        assertEquals("http://e/smile.png", parser.getUrl());
        parser.parseMessage(smile.getBoxName());
        assertEquals(LPChatMessageParser.MESSAGE_TYPE_EMOJI, parser.getType());
        parser.parseMessage("[微笑]");
        assertEquals("http://e/smile.png", parser.getUrl());
        parser.parseMessage("[emoji:cry]");
        assertEquals(LPChatMessageParser.MESSAGE_TYPE_TEXT, parser.getType());
        parser.parseMessage("[emoji:cry|http://e/cry.png]");
        assertEquals(LPChatMessageParser.MESSAGE_TYPE_EMOJI_WITH_NAME, parser.getType());
        assertEquals("cry", parser.getName());
        LPMessageDataModel image = parser.getDataFromContent(LPChatMessageParser.toImageMessage("a.png"), 40, 30);
        assertEquals("image", image.type);
        assertEquals("a.png", image.url);
        assertEquals(40, image.width);
        assertEquals("emoji", parser.getDataFromContent("[emoji:smile]", 0, 0).type);
        assertNull(parser.getDataFromContent("hello", 0, 0));
    }

    @Test
    public void netUtilsNameTheActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("WI-FI", NetUtils.getAPNType(context));
        assertEquals(3, NetUtils.getNetworkType(context));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("4G", NetUtils.getAPNType(context));
        assertEquals(4, NetUtils.getNetworkType(context));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("Unknown", NetUtils.getAPNType(context));
        assertEquals(0, NetUtils.getNetworkType(context));
        assertEquals(-1, NetUtils.getSpecificNet(context));
        assertEquals(-1, NetUtils.getNetworkType(null));
    }

    @Test
    public void deviceUuidIsMadeOnceAndKeptInPrefs() {
        LPDeviceUuidFactory.uuid = null;
        UUID id = LPDeviceUuidFactory.getInstance().getDeviceUuid(context);
        assertEquals(id.toString(), context.getSharedPreferences("device_id.xml", 0).getString("device_id", null));
        LPDeviceUuidFactory.uuid = null;
        assertEquals(id, LPDeviceUuidFactory.getInstance().getDeviceUuid(context));
    }

    @Test
    public void kvoSubjectsNotifyOnlyOnNotifyingSetAndKeepLastValue() {
        LPKVOSubjectWithLastValue<Integer> subject = new LPKVOSubjectWithLastValue<>(1);
        TestSubscriber<Integer> changes = subject.newObservableOfParameterChanged().test();
        subject.setParameter(2);
        subject.setParameterWithoutNotify(3);
        assertEquals(Integer.valueOf(2), subject.getLastParameter());
        changes.cancel();
        subject.setParameter(4);
        changes.assertValues(2);
        assertEquals(Integer.valueOf(3), subject.getLastParameter());
    }

    @Test
    public void backgroundServiceRunsInForegroundWithAppNotification() {
        BackgroundService service = Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(101, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("bjy_base_background", notification.getChannelId());
        assertEquals(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(),
                notification.extras.getString(Notification.EXTRA_TITLE));
    }
}
