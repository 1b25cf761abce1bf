/*
 * Shows the user's referral code and lets them share it or copy it. onCreateView inflates the
 * layout, and init finds the views and applies a custom font. A banner ad is loaded, the code from
 * Preferences is shown, and init_action makes the fragment the click listener for the share card
 * and the referral row. onClick builds a share text from a string resource, a store link built
 * from the package name, and the displayed code. It then either opens the system share chooser or
 * copies the code to the clipboard.
 */
package com.velvivan.gun.weaphonesapp.Fragment;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvivan.gun.weaphonesapp.R;
import com.velvivan.gun.weaphonesapp.Util.Preferences;
import com.velvivan.gun.weaphonesapp.Util.Utils;

public class ShareFragment extends Fragment implements View.OnClickListener {
    private Context ctx;
    private TextView tvRefer, tvContent, tvContentTitle;
    private CardView cvShare;
    private LinearLayout llReferal;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.share_fragment, container, false);
        ctx = getContext();

        // ctx must be set before init, because the font lookup uses it; init must run before
        // setText and init_action, because both use the fields it assigns.
        init(root);

        LinearLayout linearLayout = root.findViewById(R.id.linear_banner);
        Utils.adLoad(17, ctx, linearLayout);

        Preferences preferences = new Preferences(ctx);
        // onClick reads the code back from this TextView, so the displayed value is the one that
        // gets shared or copied.
        tvRefer.setText(preferences.getPRE_Referral());
        init_action();
        return root;
    }

    private void init(View root) {
        llReferal = root.findViewById(R.id.llReferal);
        cvShare = root.findViewById(R.id.cvShare);
        tvRefer = root.findViewById(R.id.tvReferal);
        tvContent = root.findViewById(R.id.tvContent);
        tvContentTitle = root.findViewById(R.id.tvContentTitle);

        tvRefer.setTypeface(Utils.customFont(ctx));
        tvContent.setTypeface(Utils.customFont(ctx));
        tvContentTitle.setTypeface(Utils.customFont(ctx));
    }

    private void init_action() {
        llReferal.setOnClickListener(this);
        cvShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Utils.animationPopUp(view);

        // The text is built on every click, including the copy case; for the code ABC123 its last
        // line reads " Refer Code = ABC123".
        String shareContent = getString(R.string.share_content1) + "\nhttps://play.google.com/store/apps/details?id=" + ctx.getPackageName() + "\n\n Refer Code = " + tvRefer.getText();
        // Only the two registered views reach this switch, and any other id would do nothing.
        switch (view.getId()) {
            case R.id.cvShare: {
                Share(shareContent);
                break;
            }
            case R.id.llReferal: {
                ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                // Only the code is copied, not the full share text.
                ClipData clip = ClipData.newPlainText("label", tvRefer.getText());
                clipboard.setPrimaryClip(clip);
                Utils.ShowToast(ctx, "Text Copied");
                break;
            }
        }
    }

    /*Whatsapp App Share*/
    private void Whatsapp_Share(String content) {
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("text/plain");
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, content);
        try {
            ctx.startActivity(whatsappIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(ctx, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /*Facebook App Share*/
    private void Facebook_Share(String content) {
        Intent FacebookIntent = new Intent(Intent.ACTION_SEND);
        FacebookIntent.setPackage("com.facebook.katana");
        FacebookIntent.setType("text/plain");
        FacebookIntent.putExtra(Intent.EXTRA_TEXT, content);
        startActivity(FacebookIntent);
    }

    /*Default App Share*/
    private void Share(String content) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // This flag marks the chosen sharing activity to be cleared when the task is reset.
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, content);
        // The chooser lists every app that handles plain-text ACTION_SEND, and the subject is set
        // to the app's name.
        startActivity(Intent.createChooser(share, "Share App"));
    }

    /*Mail App Share*/
    private void Mail_Share(String content) {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
        emailIntent.setPackage("com.google.android.gm");
        startActivity(emailIntent);
    }
}
