package com.baijiayun.livebase.widgets.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.livebase.R;
import com.baijiayun.livebase.models.CustomUserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void commonDialogShowsTextsAndPositiveActsThenDismisses() {
        List<Integer> clicks = new ArrayList<>();
        CommonDialog dialog = new CommonDialog(activity, CommonDialog.ChoiceMode.Double_Red)
                .setMainDisplayText("Leave the room?")
                .setPositive("Leave", (d, which) -> clicks.add(which))
                .setNegative("Stay", null);
        dialog.show();
        idle();
        assertEquals("Leave the room?", ((TextView) dialog.findViewById(R.id.bjysc_base_dialog_main_display)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.bjysc_base_dialog_positive_blue).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.bjysc_base_dialog_subtitle).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.bjysc_base_dialog_icon).getVisibility());
        TextView red = dialog.findViewById(R.id.bjysc_base_dialog_positive_red);
        assertEquals("Leave", red.getText().toString());
        red.performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void commonDialogNoneModeHidesButtonsEvenWithTexts() {
        CommonDialog dialog = new CommonDialog(activity, CommonDialog.ChoiceMode.None)
                .setPositive("OK", null).setNegative("No", null).setTitleBarVisible(true);
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.bjysc_base_dialog_negative).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.bjysc_base_dialog_positive_red).getVisibility());
        assertEquals(activity.getString(R.string.live_exit_hint_title), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void customUserDialogShowsModelAndLeavesDismissToListeners() {
        CustomUserModel model = new CustomUserModel();
        model.title = "Welcome";
        model.content = "Read the rules";
        model.positiveText = "Agree";
        CustomUserDialog dialog = new CustomUserDialog();
        Bundle args = new Bundle();
        args.putSerializable("CustomUserDialog", model);
        dialog.setArguments(args);
        List<View> clicked = new ArrayList<>();
        dialog.setOnPositiveClickListener(clicked::add);
        dialog.show(activity.getSupportFragmentManager(), "user");
        idle();
        assertFalse(dialog.isCancelable());
        assertEquals("Welcome", dialog.binding.titleTv.getText().toString());
        assertEquals("Read the rules", dialog.binding.contentTv.getText().toString());
        assertEquals("Agree", dialog.binding.positiveTv.getText().toString());
        assertEquals(activity.getString(R.string.bjy_base_navigate_text), dialog.binding.navigateTv.getText().toString());
        dialog.binding.navigateTv.performClick();
        dialog.binding.positiveTv.performClick();
        assertEquals(1, clicked.size());
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void noteDialogReportsCheckboxAndDismisses() {
        NoteDialog dialog = new NoteDialog();
        dialog.setMainText("Delete it?");
        dialog.setHideNegativeButton(true);
        Boolean[] checked = new Boolean[1];
        dialog.setOnPositiveClickListener((d, c) -> checked[0] = c);
        dialog.show(activity.getSupportFragmentManager(), "note");
        idle();
        View root = dialog.requireView();
        assertEquals("Delete it?", ((TextView) root.findViewById(R.id.tvMainText)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.tvNegative).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.dialog_base_title_container).getVisibility());
        ((CheckBox) root.findViewById(R.id.checkbox)).setChecked(true);
        root.findViewById(R.id.tvPositive).performClick();
        idle();
        assertEquals(Boolean.TRUE, checked[0]);
        assertFalse(dialog.isAdded());
    }
}
