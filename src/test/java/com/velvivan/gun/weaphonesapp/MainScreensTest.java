/*
 * Exercises the screens reached from the main menu: home tasks, task progress, the gun gallery,
 * bonus, earnings, balance transfer, down line, news and share. Figures come from the backend's
 * answers and from credits the tests post first, so each test's numbers hold only with the fresh
 * backend AppTest starts for every test. Lists are read by asking their adapters for row views
 * directly, and taps go through performItemClick, so no layout pass is needed except for the news
 * RecyclerView.
 */
package com.velvivan.gun.weaphonesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.velvivan.gun.weaphonesapp.Activity.FullScreenActivity;
import com.velvivan.gun.weaphonesapp.Activity.GunImageActivity;
import com.velvivan.gun.weaphonesapp.Activity.TaskViewActivity;
import com.velvivan.gun.weaphonesapp.Fragment.DownJoiningFragment;
import com.velvivan.gun.weaphonesapp.Fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainScreensTest extends AppTest {

    /**
     * A new row view is built from the adapter with no recycled view, so its texts reflect only
     * that position's data.
     */
    private static String row(AdapterView<?> list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    private static void tap(AdapterView<?> list, int position) {
        // The position is also passed as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static int imageOf(View root, int id) {
        // Gives the resource id the shown drawable was created from, so a status icon can be
        // compared with its mipmap.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeRowsOpenTaskProgressForTheirTab() {
        MainActivity main = logIn(FIRST_MOBILE, FIRST_PASSWORD);
        View home = main.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe).getView();
        AdapterView<?> tasks = home.findViewById(R.id.lvTask);
        // Five task rows; the last one, at position 4, is labelled Task 5, one above its position.
        assertEquals(5, tasks.getAdapter().getCount());
        assertEquals("Task 5\n", row(tasks, 4));
        assertEquals("Ad\n", texts(home.findViewById(R.id.linear_banner)));
        // Tapping position 2 opens tab "3": the tab passed on is the position plus one.
        tap(tasks, 2);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TaskViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("TAB"));
    }

    @Test
    public void taskProgressShowsTheServersFiguresWithCompletedCappedAtTheTotal() {
        logIn(FIRST_MOBILE, FIRST_PASSWORD);
        // Three credits of type "2" on tab 1, one more than the total of 2 the screen shows for
        // that row.
        for (int i = 0; i < 3; i++) {
            credit("2", "1");
        }
        TaskViewActivity task = Robolectric.buildActivity(TaskViewActivity.class,
                new Intent(app, TaskViewActivity.class).putExtra("TAB", "1")).setup().get();
        settle();
        View root = task.getWindow().getDecorView();
        // Completed stays at the total of 2 even after three credits, so remaining is 2 − 2 = 0;
        // the Hit row has no credits yet, so 1 − 0 = 1 remains.
        assertEquals("2", text(root, R.id.tvImpTotal));
        assertEquals("2", text(root, R.id.tvImpComplet));
        assertEquals("0", text(root, R.id.tvImpRemaining));
        assertEquals("Hit", text(root, R.id.tvClick));
        assertEquals("1", text(root, R.id.tvClickTotal));
        assertEquals("0", text(root, R.id.tvClickComplet));
        assertEquals("1", text(root, R.id.tvClickRemaining));

        // The show button passes on the same TAB the progress screen was opened with.
        task.findViewById(R.id.btnShow).performClick();
        Intent next = shadowOf(task).getNextStartedActivity();
        assertEquals(GunImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("TAB"));
    }

    @Test
    public void galleryOpensTheTappedPictureFullScreen() {
        logIn(FIRST_MOBILE, FIRST_PASSWORD);
        GunImageActivity gallery = Robolectric.buildActivity(GunImageActivity.class,
                new Intent(app, GunImageActivity.class).putExtra("TAB", "2")).setup().get();
        AdapterView<?> grid = gallery.findViewById(R.id.gvGun);
        // Six gallery items; tapping the fourth passes its position 3 and the gallery's own tab
        // onward.
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("Ad\n", texts(gallery.findViewById(R.id.linear_banner)));
        tap(grid, 3);
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("POSITION", -1));
        assertEquals("2", next.getStringExtra("TAB"));
    }

    @Test
    public void bonusIsRefusedUntilAllFiveTasksAreCompletedThenGranted() {
        MainActivity main = logIn(FIRST_MOBILE, FIRST_PASSWORD);
        View bonus = show(main, R.id.llBonus);
        // Before any credits the first task shows the pending icon, and adding the bonus is
        // refused with an alert.
        assertEquals(R.mipmap.ic_pending, imageOf(bonus, R.id.imgTask1));
        bonus.findViewById(R.id.cvAddBonus).performClick();
        assertEquals("Please complet all task to get Bonus", alert());

        // Each entry is the tab, how many type-"2" credits to post, and the type of one last
        // credit; for example {"2", "2", "3"} posts two type-"2" credits and then one type-"3"
        // credit on tab 2.
        String[][] totals = {{"1", "2", "1"}, {"2", "2", "3"}, {"3", "1", "1"}, {"4", "1", "3"}, {"5", "1", "1"}};
        for (String[] task : totals) {
            for (int i = 0; i < Integer.parseInt(task[1]); i++) {
                credit("2", task[0]);
            }
            credit(task[2], task[0]);
        }
        // Opening the row again replaces the fragment, so the view is fetched anew instead of
        // reusing the old one.
        bonus = show(main, R.id.llBonus);
        assertEquals(R.mipmap.ic_complet, imageOf(bonus, R.id.imgTask5));
        bonus.findViewById(R.id.cvAddBonus).performClick();
        // Waits for the bonus request to finish before the earnings screen asks for its report.
        settle();
        View earnings = show(main, R.id.llDailyEarningDetail);
        // The balance is 16.20 above the 100.00 the transfer screen shows for a new account, and
        // 10.00 of that is the bonus.
        assertEquals("Rs. 10.00", text(earnings, R.id.tvBonus));
        assertEquals("Rs. 116.20", text(earnings, R.id.tvBalance));
    }

    @Test
    public void earningsShowTheReport() {
        MainActivity main = logIn(FIRST_MOBILE, FIRST_PASSWORD);
        // One type-"3" credit on tab 2 before the report is asked for, with no bonus or transfer,
        // so both of those read 0.00.
        credit("3", "2");
        View earnings = show(main, R.id.llDailyEarningDetail);
        assertEquals(FIRST_MOBILE, text(earnings, R.id.tvUserName));
        assertEquals("Rs. 102.00", text(earnings, R.id.tvBalance));
        assertEquals("Rs. 102.00", text(earnings, R.id.tvEarning));
        assertEquals("Rs. 0.00", text(earnings, R.id.tvBonus));
        assertEquals("Rs. 0.00", text(earnings, R.id.tvTransfer));
    }

    @Test
    public void leavingEarningsOrTransfersBeforeTheAnswerKeepsTheAppRunning() {
        MainActivity main = logIn(FIRST_MOBILE, FIRST_PASSWORD);
        for (int row : new int[]{R.id.llDailyEarningDetail, R.id.llBalanceTransfer}) {
            main.findViewById(row).performClick();
            // Running the transaction attaches the fragment and sends its request, and the
            // fragment is then replaced before the answer arrives.
            main.getSupportFragmentManager().executePendingTransactions();
            main.findViewById(R.id.llHome).performClick();
            main.getSupportFragmentManager().executePendingTransactions();
            // The answer is handled after its fragment is gone; the test checks only that the app
            // is still on Home afterwards.
            settle();
        }
        assertEquals(HomeFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe).getClass());
    }

    @Test
    public void balanceTransferChecksSendsAndListsTheTransfers() {
        MainActivity main = logIn(FIRST_MOBILE, FIRST_PASSWORD);
        View transfer = show(main, R.id.llBalanceTransfer);
        assertEquals("Rs. 100.00", text(transfer, R.id.tvBalance));
        EditText mobile = transfer.findViewById(R.id.edMobile);
        EditText amount = transfer.findViewById(R.id.edAmount);
        mobile.setText("98765");
        // A five-digit number is rejected with a field error.
        transfer.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Invaild Mobile Number", mobile.getError());

        mobile.setText("9876512345");
        amount.setText("500");
        // 500 is more than the 100.00 balance, and the refusal comes back as an alert.
        transfer.findViewById(R.id.btnSubmit).performClick();
        settle();
        assertEquals("Amount is more than your balance", alert());
        amount.setText("30");
        transfer.findViewById(R.id.btnSubmit).performClick();
        settle();
        // The accepted amount is echoed with two decimals, and the amount field is cleared for the
        // next request.
        assertEquals("Transfer request of 30.00 sent", alert());
        assertEquals("", amount.getText().toString());

        transfer.findViewById(R.id.btnHistory).performClick();
        settle();
        // History opens on the pending list, four rows in all, whose first row is the 30.00
        // transfer just sent.
        assertEquals(View.VISIBLE, transfer.findViewById(R.id.llPending).getVisibility());
        AdapterView<?> pending = transfer.findViewById(R.id.lvPendingData);
        assertEquals(4, pending.getAdapter().getCount());
        assertTrue(row(pending, 0).startsWith("Pending\nMobile\n9876512345\nAmount\n30.00\n"));

        transfer.findViewById(R.id.btnSuccess).performClick();
        settle();
        // Success swaps the lists and hides pending; row texts come in layout order, so contains
        // checks a run of label and value lines.
        assertEquals(View.GONE, transfer.findViewById(R.id.llPending).getVisibility());
        assertEquals(View.VISIBLE, transfer.findViewById(R.id.llSuccess).getVisibility());
        AdapterView<?> success = transfer.findViewById(R.id.lvSuccessData);
        assertTrue(row(success, 2).contains("Success\nMobile\n9876522222\nAmount\n39.00\n"));
        assertTrue(row(success, 2).contains("Transfer Date\n2026-11-22\n"));
    }

    @Test
    public void downLineOpensTheSubListOfAMemberWithJoiningsAndBackReturns() {
        MainActivity main = logIn(FIRST_MOBILE, FIRST_PASSWORD);
        View downLine = show(main, R.id.llDownJoining);
        AdapterView<?> members = downLine.findViewById(R.id.lvJoining);
        assertEquals(2, members.getAdapter().getCount());
        assertEquals("B\nBela Rao\n9876500002\nJoinings: \n1\n", row(members, 0));

        // Tapping the second member leaves the main list shown and the flag false, so no sub-list
        // opens for it.
        tap(members, 1);
        settle();
        assertFalse(DownJoiningFragment.flagDownJoining);
        assertEquals(View.VISIBLE, members.getVisibility());

        // The first member, with one joining, opens the sub-list in place of the main list, and
        // its one row is that joining.
        tap(members, 0);
        settle();
        AdapterView<?> sub = downLine.findViewById(R.id.lvSubJoining);
        assertEquals(View.VISIBLE, sub.getVisibility());
        assertEquals(View.GONE, members.getVisibility());
        assertEquals("Chirag Das\nJoinings: \n0\n", row(sub, 0));

        // With the sub-list open, back returns to the main list instead of leaving the activity.
        main.onBackPressed();
        assertEquals(View.VISIBLE, members.getVisibility());
        assertEquals(View.GONE, sub.getVisibility());
        assertFalse(main.isFinishing());
    }

    @Test
    public void newsShowsTextImageAndVideoRowsAndAVideoOpensItsLink() {
        MainActivity main = logIn(FIRST_MOBILE, FIRST_PASSWORD);
        View news = show(main, R.id.llNews);
        RecyclerView list = news.findViewById(R.id.recyclerview);
        assertEquals(3, list.getAdapter().getItemCount());
        // The host draws no frames, so the list is measured and laid out by hand to create its
        // rows; at 2000 px all three rows become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);

        assertEquals("Welcome\nNew guns were added to the gallery.\n", texts(list.getChildAt(0)));
        View image = list.getChildAt(1);
        assertEquals("Gun of the week\n", texts(image));
        assertEquals(View.VISIBLE, image.findViewById(R.id.img).getVisibility());
        // The picture loads off the main looper, so the test waits for the progress bar to go
        // before checking that a drawable is set.
        waitFor("the news picture", () -> image.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        assertTrue(((ImageView) image.findViewById(R.id.img)).getDrawable() != null);

        View video = list.getChildAt(2);
        assertEquals(View.VISIBLE, video.findViewById(R.id.imgPlay).getVisibility());
        // Tapping the video thumbnail asks for any app that can view its link.
        video.findViewById(R.id.imgVideo).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.youtube.com/watch?v=howtoearn1", open.getDataString());
    }

    @Test
    public void shareCopiesTheReferralCodeAndOffersAChooser() {
        MainActivity main = logIn(FIRST_MOBILE, FIRST_PASSWORD);
        View share = show(main, R.id.llShare);
        assertEquals("GUN1001", text(share, R.id.tvReferal));
        // Tapping the code copies it to the clipboard and confirms with a toast.
        share.findViewById(R.id.llReferal).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GUN1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text Copied", ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.cvShare).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, whose text ends with the store link and the referral
        // code.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.endsWith("\nhttps://play.google.com/store/apps/details?id=com.velvivan.gun.weaphonesapp\n\n Refer Code = GUN1001"));
    }
}
