/*
 * Builds a referral invitation from the stored user name and referral code, highlights both in the
 * preview, and shares it as plain text with a Play Store link. onCreateView composes shareContent
 * once and colours the name and code spans by fixed character offsets. Each share icon routes
 * through onClick to ShareApp with a position code from 0 to 4. Codes 1–4 aim the intent at one
 * messaging or mail app after checking that it is installed, and code 0 opens the system chooser.
 */
package com.ralvino.luckbyfruit.Fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvino.luckbyfruit.R;
import com.ralvino.luckbyfruit.Utils.Font;
import com.ralvino.luckbyfruit.Utils.Function;
import com.ralvino.luckbyfruit.Utils.PrefManager;

public class ShareFragment extends Fragment implements View.OnClickListener {
    View myView;
    private TextView txtShareContent;
    /**
     * shareContent is built in onCreateView and reused by every share, so it reflects the name and
     * code as read when the view was created.
     */
    private String shareContent, referral_code;
    private ImageView imgWhatsapp, imgFB, imgMessanger, imgGmail , imgOther;
    private RelativeLayout bannerTopLayout,bannerBottomLayout;
    private PrefManager prefManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_share, container, false);
        Font.FONT_NORMAL.applyAllView(getActivity(), (ViewGroup) myView);

        txtShareContent = myView.findViewById(R.id.txtShareContent);
        imgWhatsapp = myView.findViewById(R.id.imgWhatsapp);
        imgFB = myView.findViewById(R.id.imgFacebook);
        imgMessanger = myView.findViewById(R.id.imgMessanger);
        imgGmail = myView.findViewById(R.id.imgGmail);
        imgOther = myView.findViewById(R.id.imgOther);

        imgWhatsapp.setOnClickListener(this);
        imgFB.setOnClickListener(this);
        imgMessanger.setOnClickListener(this);
        imgGmail.setOnClickListener(this);
        imgOther.setOnClickListener(this);


        bannerTopLayout = myView.findViewById(R.id.bannerTopLayout);
        bannerBottomLayout = myView.findViewById(R.id.bannerBottomLayout);
        Function.CommonAdmobBannerAds(getActivity(), bannerTopLayout);
        Function.CommonAdmobBannerAds(getActivity(), bannerBottomLayout);

        prefManager = new PrefManager(getActivity(), "LoginPreferences");
        // Both values come from the "LoginPreferences" store and drive the span offsets below.
        String user_name = prefManager.getString("name");
        referral_code =prefManager.getString("referral_code");

        shareContent= "Hii! Your Friend "+ user_name +" has invited you to join "+ getString(R.string.app_name) +".\nSignup and get unlimited Rupees in Your Application Wallet.Install with Refer Code : " + referral_code;
        // 129 is the fixed text before the code: 17 for "Hii! Your Friend ", 25 for " has invited
        // you to join " and 87 for the text from ".\nSignup" through "Code : ". referralStart is
        // therefore the index where the referral code starts.
        int referralStart =(user_name.length()+getString(R.string.app_name).length()+129);
        SpannableString spanStr = new SpannableString(shareContent);
        // The name starts at index 17, right after "Hii! Your Friend ", so a 4-character name
        // covers 17 to 21.
        spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryDark)), 17, 17+user_name.length(), 0);
        spanStr.setSpan(new StyleSpan(Typeface.BOLD), 17, 17+user_name.length(), 0);

        // For example, a 4-character name and a 10-character app name give referralStart 143, so a
        // 6-character code is coloured from 143 to 149, the end of the text.
        spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), referralStart, (referral_code.length()+referralStart), 0);
        spanStr.setSpan(new StyleSpan(Typeface.BOLD), referralStart, (referral_code.length()+referralStart), 0);
        txtShareContent.setText(spanStr);
        return myView;
    }
    private void ShareApp(int position) {

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // The store link is built from the running package name, so it always points at this
        // installed app.
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent + "\n\nDownload App:\n"+"https://play.google.com/store/apps/details?id="+ getActivity().getPackageName());

        // Position codes are 1, 2, 3 and 4 for the four targeted apps and 0 for the chooser. Each
        // targeted branch checks Function.isAppInstalled first and shows a toast instead when the
        // app is absent.
        if(position == 1)
        {
            if (Function.isAppInstalled(getContext(), "com.whatsapp")) {
                // setPackage limits the send intent to that single app, skipping the chooser.
                shareIntent.setPackage("com.whatsapp");
                startActivity(shareIntent);
            }else {
                Toast.makeText(getContext(), getString(R.string.noWhatsapp),Toast.LENGTH_SHORT).show();
            }
        }else if(position == 2)
        {
            if (Function.isAppInstalled(getContext(), "com.facebook.katana")) {
                shareIntent.setPackage("com.facebook.katana");
                startActivity(shareIntent);
            }else {
                Toast.makeText(getContext(), getString(R.string.noFacebook),Toast.LENGTH_SHORT).show();
            }
        }else if(position == 3)
        {
            if (Function.isAppInstalled(getContext(), "com.facebook.orca")) {
                shareIntent.setPackage("com.facebook.orca");
                startActivity(shareIntent);
            }else {
                Toast.makeText(getContext(), getString(R.string.noMessanger),Toast.LENGTH_SHORT).show();
            }
        }else if(position == 4)
        {
            if (Function.isAppInstalled(getContext(), "com.google.android.gm")) {
                shareIntent.setPackage("com.google.android.gm");
                startActivity(shareIntent);
            }else {
                Toast.makeText(getContext(), getString(R.string.noGmail),Toast.LENGTH_SHORT).show();
            }
        }else if(position == 0)
        {
            // The chooser path has no install check because the system lists whatever apps accept
            // text/plain.
            startActivity(Intent.createChooser(shareIntent, "share via"));
        }
    }
    @Override
    public void onClick(View v) {
        // Views are matched by reference against the stored icons, so only these five views map to
        // a share.
        if(v == imgOther)
        {
            ShareApp(0);
        }else  if(v == imgWhatsapp)
        {
            ShareApp(1);
        }else  if(v == imgFB)
        {
            ShareApp(2);
        }else  if(v == imgMessanger)
        {
            ShareApp(3);
        }else  if(v == imgGmail)
        {
            ShareApp(4);
        }
    }
}
