/*
 * Checks several livebase helpers: parsing enter-room links, sorting chat messages into text,
 * emoji and images, naming the network type, and keeping the device UUID. It also checks a
 * notifying KVO subject and the background service running in the foreground.
 */
package com.baijiayun.livebase.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.net.*;
import android.telephony.TelephonyManager;

import com.baijiayun.livebase.context.LPConstants.LPUserType;
import com.baijiayun.livebase.models.*;
import com.baijiayun.livebase.utils.net.NetUtils;

import io.reactivex.subscribers.TestSubscriber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class LiveBaseUtilitiesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void enterRoomUrlsGiveModelsAndNeedCodeOrSign() {
        LPSignEnterRoomModel sign = LiveBaseUtils.parseSignEnterRoomModel(Uri.parse("bjy://e?room_id=123&userType=1&sign=s&user_avatar=http%253A%252F%252Fa"));
        assertEquals(123, sign.roomId);
        assertEquals(LPUserType.Teacher, sign.user.type);
        assertEquals("http://a", sign.user.avatar);
        // Without a sign parameter the parser returns null.
        assertNull(LiveBaseUtils.parseSignEnterRoomModel(Uri.parse("bjy://e?room_id=1")));
        LPJoinCodeEnterRoomModel join = LiveBaseUtils.parseJoinCodeEnterRoomModel(Uri.parse("bjy://e?code=x9"));
        assertEquals("x9", join.joinCode);
        assertEquals(LPUserType.Student, join.userType);
        // A link without a code gives null; when user_role is absent the role is Student.
        assertNull(LiveBaseUtils.parseJoinCodeEnterRoomModel(Uri.parse("bjy://e?user_name=A")));
        // A user_role that is not a number throws instead of falling back to a default.
        assertThrows(NumberFormatException.class, () -> LiveBaseUtils.parseJoinCodeEnterRoomModel(Uri.parse("bjy://e?code=x&user_role=t")));
    }

    @Test
    public void chatParserTellsTextEmojiAndImages() {
        LPExpressionModel smile = new LPExpressionModel();
        smile.key = "smile";
        smile.url = "http://e/smile.png";
        LPChatMessageParser parser = new LPChatMessageParser(Collections.singletonList(smile));
        // Both the [emoji:key] form and the model's box name resolve to the same url.
        for (String emoji : new String[]{"[emoji:smile]", smile.getBoxName()}) {
            parser.parseMessage(emoji);
            assertEquals(LPChatMessageParser.MESSAGE_TYPE_EMOJI, parser.getType());
            assertEquals("http://e/smile.png", parser.getUrl());
        }
        // An unknown emoji key is treated as plain text.
        parser.parseMessage("[emoji:cry]");
        assertEquals(LPChatMessageParser.MESSAGE_TYPE_TEXT, parser.getType());
        // A message built by toImageMessage gives its url back through getDataFromContent.
        assertEquals("a.png", parser.getDataFromContent(LPChatMessageParser.toImageMessage("a.png"), 4, 3).url);
        assertEquals("smile", parser.getDataFromContent("[emoji:smile]", 0, 0).key);
        // Plain text yields no data.
        assertNull(parser.getDataFromContent("hello", 0, 0));
    }

    @Test
    public void netUtilsNameTheActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("WI-FI", NetUtils.getAPNType(context));
        // Of these subtypes only LTE is named 4G; eHRPD, HSPA+, GSM and TD-SCDMA must not be.
        for (int sub : new int[]{TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP,
                TelephonyManager.NETWORK_TYPE_GSM, TelephonyManager.NETWORK_TYPE_TD_SCDMA}) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, sub, true, NetworkInfo.State.CONNECTED));
            assertEquals(sub == TelephonyManager.NETWORK_TYPE_LTE, "4G".equals(NetUtils.getAPNType(context)));
        }
        // No active network gives 0, and a null context gives -1.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, NetUtils.getNetworkType(context));
        assertEquals(-1, NetUtils.getNetworkType(null));
    }

    @Test
    public void deviceUuidIsKeptInPrefsAndKvoSubjectNotifiesOnlyOnNotifyingSet() {
        // Clearing the static cache between the two calls makes the second lookup read the stored
        // value, so equal UUIDs show that it persists.
        LPDeviceUuidFactory.uuid = null;
        UUID id = LPDeviceUuidFactory.getInstance().getDeviceUuid(context);
        LPDeviceUuidFactory.uuid = null;
        assertEquals(id, LPDeviceUuidFactory.getInstance().getDeviceUuid(context));

        LPKVOSubjectWithLastValue<Integer> subject = new LPKVOSubjectWithLastValue<>(1);
        TestSubscriber<Integer> changes = subject.newObservableOfParameterChanged().test();
        subject.setParameter(2);
        // getLastParameter still reports 2 after this, so a silent set neither emits nor changes
        // the last value.
        subject.setParameterWithoutNotify(3);
        assertEquals(Integer.valueOf(2), subject.getLastParameter());
        changes.cancel();
        subject.setParameter(4);
        // Only 2 arrives, because 3 was set without notifying and 4 came after the cancel.
        changes.assertValues(2);
    }

    @Test
    public void backgroundServiceRunsInForegroundWithAppNotification() {
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1.
        BackgroundService service = Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("bjy_base_background", notification.getChannelId());
        assertEquals("VideoPlayer", notification.extras.getString(Notification.EXTRA_TITLE));
    }
}
