/*
 * Checks three dialog widgets inside a Robolectric activity: the text and buttons each one shows,
 * what its listener receives, and whether it closes itself. The two fragment dialogs are shown
 * through the activity's fragment manager, so the main looper is idled before their views are
 * read.
 */
package com.baijiayun.livebase.widgets.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.*;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.livebase.R;
import com.baijiayun.livebase.models.CustomUserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void commonDialogShowsTheModesButtonAndItDismisses() {
        List<Integer> clicks = new ArrayList<>();
        // In the red double-button mode the red positive button is the live one and the blue
        // positive is expected to be hidden; the negative gets a null listener.
        CommonDialog dialog = new CommonDialog(activity, CommonDialog.ChoiceMode.Double_Red)
                .setMainDisplayText("Leave?").setPositive("Leave", (d, which) -> clicks.add(which)).setNegative("Stay", null);
        dialog.show();
        assertEquals("Leave?", ((TextView) dialog.findViewById(R.id.bjysc_base_dialog_main_display)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.bjysc_base_dialog_positive_blue).getVisibility());
        dialog.findViewById(R.id.bjysc_base_dialog_positive_red).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void customUserDialogShowsModelAndLeavesDismissToListeners() {
        CustomUserModel model = new CustomUserModel();
        model.title = "Welcome";
        model.positiveText = "Agree";
        CustomUserDialog dialog = new CustomUserDialog();
        Bundle args = new Bundle();
        args.putSerializable("CustomUserDialog", model);
        dialog.setArguments(args);
        List<View> clicked = new ArrayList<>();
        dialog.setOnPositiveClickListener(clicked::add);
        dialog.show(activity.getSupportFragmentManager(), "user");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Welcome", dialog.binding.titleTv.getText().toString());
        // The navigate click comes first, to show that it does not reach the positive listener.
        // After both clicks exactly one view is recorded, and the dialog is still showing because
        // closing is left to the listener.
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
        dialog.setText("Remove");
        // The one-element array gives the lambda a slot it can write, because a captured local
        // must be effectively final; it stays null if the listener never fires.
        Boolean[] checked = new Boolean[1];
        dialog.setOnPositiveClickListener((d, c) -> checked[0] = c);
        dialog.show(activity.getSupportFragmentManager(), "note");
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.requireView();
        assertEquals("Delete it?", ((TextView) root.findViewById(R.id.tvMainText)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.tvNegative).getVisibility());
        assertEquals("Remove", ((TextView) root.findViewById(R.id.tvPositive)).getText().toString());
        ((CheckBox) root.findViewById(R.id.checkbox)).setChecked(true);
        root.findViewById(R.id.tvPositive).performClick();
        // Dismissing a fragment dialog goes through a fragment transaction, so the looper is idled
        // again before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, checked[0]);
        assertFalse(dialog.isAdded());
    }
}
