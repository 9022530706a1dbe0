/*
 * Hosts two sets of three record tabs, peritoneal and hemodialysis, each a ViewPager of child
 * fragments with its own indicator. A title switch moves between the sets, and an add button adds
 * a record to whichever tab is showing. onCreateView() creates the six child fragments first, then
 * wires the views, builds the hemodialysis popup, fills the fragment lists and attaches the
 * adapters; the adapters and indicators depend on that order. The add button checks login, then
 * which layout is visible and which tab reports itself visible. It then opens an add screen
 * through that tab's fragment, applies a once-per-day rule for diet records using a date stored in
 * SharedPreferences, or shows a popup of four hemodialysis record types that dims the window until
 * dismissed.
 */
package com.telvolia.android.ihealth.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.telvolia.android.ihealth.activity.HemodialysisDetailsActivity;
import com.telvolia.android.ihealth.activity.PharmacyListActivity;
import com.telvolia.android.ihealth.activity.person.AddHealthRecordActivity;
import com.telvolia.android.ihealth.activity.person.DietNutritionRecordActivity;
import com.telvolia.android.ihealth.activity.person.LoginActivity;
import com.telvolia.android.ihealth.activity.person.PersonalCenterActivity;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.util.LoginChecker;
import com.telvolia.android.ihealth.util.NetworkUtils;
import com.telvolia.android.ihealth.util.ToastUtil;
import com.telvolia.android.ihealth.titleview.TitleView;
import com.telvolia.android.ihealth.view.ViewPagerIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class FragmentHealthRecord extends Fragment implements TitleView.TitleClickListener {

    private PopupWindow popupWindow;
    private Button hemodialysisOption1;
    private Button hemodialysisOption2;
    private Button hemodialysisOption3;
    private Button hemodialysisOption4;
    private ImageView closeButton;
    /**
     * Set by the popup buttons just before being put into the Intent as "flag" and "newStyle".
     */
    private String flag, style;
    /**
     * Tab labels by position: index i labels fragments.get(i), so this order must match the list
     * order built in initAdapters().
     */
    List<String> tabTitles = Arrays.asList("体格检查", "饮食营养", "用药记录");
    List<String> hemodialysisTabTitles = Arrays.asList("血透记录", "饮食营养", "用药记录");
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<Fragment> hemodialysisFragments = new ArrayList<Fragment>();

    private ViewPager pager;
    private ViewPager hemodialysisPager;
    private ViewPagerIndicator indicator;
    private ViewPagerIndicator hemodialysisIndicator;
    private FragmentPagerAdapter hemodialysisPagerAdapter;
    private FragmentPagerAdapter pagerAdapter;
    private FragmentHealthCheckup checkupFragment;
    private FragmentDietNutrition dietFragment;
    private FragmentPharmacyRecord pharmacyFragment;
    private FragmentHemodialysisCheckup hemodialysisCheckupFragment;
    private FragmentHemodialysisPharmacyRecord hemodialysisPharmacyFragment;
    private FragmentHemodialysisDietNutrition hemodialysisDietFragment;
    private boolean networkAvailable;
    /**
     * Today's date as yyyy-MM-dd text, recomputed on each diet add tap.
     */
    private String today = "";
    /**
     * Snapshots of each child's getUserVisibleHint(), taken when the add button is tapped.
     */
    private boolean checkupVisible;
    private boolean dietVisible;
    private boolean pharmacyVisible;
    private boolean hemodialysisCheckupVisible;
    private boolean hemodialysisDietVisible;
    private boolean hemodialysisPharmacyVisible;
    private LinearLayout profileLayout;
    private TextView addButton;
    private boolean loggedIn;

    private LinearLayout peritonealLayout;
    private LinearLayout hemodialysisLayout;
    private TextView titleView;
    private LinearLayout switchLayout;
    /**
     * Starts false while initViews() forces the hemodialysis layout visible, so the first tap on
     * the center switch moves to the peritoneal set.
     */
    private boolean peritonealMode;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_health_record, null);

        // The child fragments must exist before initPopupWindow() and initAdapters(), which keep
        // references to them.
        checkupFragment = new FragmentHealthCheckup();
        dietFragment = new FragmentDietNutrition();
        pharmacyFragment = new FragmentPharmacyRecord();

        hemodialysisCheckupFragment = new FragmentHemodialysisCheckup();
        hemodialysisPharmacyFragment = new FragmentHemodialysisPharmacyRecord();
        hemodialysisDietFragment = new FragmentHemodialysisDietNutrition();


        initViews(view);
        initPopupWindow();
        initAdapters();//初始化适配器
        // Titles are set before setViewPager(), which links each indicator to its pager starting
        // at tab 0.
        indicator.setTabItemTitles(tabTitles);
        hemodialysisIndicator.setTabItemTitles(hemodialysisTabTitles);
        pager.setAdapter(pagerAdapter);
        hemodialysisPager.setAdapter(hemodialysisPagerAdapter);
        indicator.setViewPager(pager, 0);
        hemodialysisIndicator.setViewPager(hemodialysisPager, 0);
        networkAvailable = NetworkUtils.isNetworkAvailable(getActivity());
        // With three pages, a limit of 2 covers every other page from any position, so the pager
        // tears down none of the three children while swiping.
        pager.setOffscreenPageLimit(2);
        hemodialysisPager.setOffscreenPageLimit(2);

        if (!networkAvailable) {

        }
        return view;
    }

    /**
     * 血透记录选择弹窗
     */
    private void initPopupWindow() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.hemodialysis_popuwindow, null);
        // Each of the four buttons sets flag "1" and its own newStyle code, then starts the
        // details screen through hemodialysisCheckupFragment.startForResult() instead of from this
        // fragment.
        hemodialysisOption1 = (Button) contentView.findViewById(R.id.hemodialysis_image01);

        hemodialysisOption1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                flag = "1";
                style = "02";
                Intent intent = new Intent(getActivity(), HemodialysisDetailsActivity.class);
                intent.putExtra("flag", flag);
                intent.putExtra("newStyle", style);
                hemodialysisCheckupFragment.startForResult(intent);
            }
        });
        hemodialysisOption2 = (Button) contentView.findViewById(R.id.hemodialysis_image02);

        hemodialysisOption2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                flag = "1";
                style = "01";
                Intent intent = new Intent(getActivity(), HemodialysisDetailsActivity.class);
                intent.putExtra("flag", flag);
                intent.putExtra("newStyle", style);
                hemodialysisCheckupFragment.startForResult(intent);
            }
        });
        hemodialysisOption3 = (Button) contentView.findViewById(R.id.hemodialysis_image03);

        hemodialysisOption3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                flag = "1";
                style = "00";
                Intent intent = new Intent(getActivity(), HemodialysisDetailsActivity.class);
                intent.putExtra("flag", flag);
                intent.putExtra("newStyle", style);
                hemodialysisCheckupFragment.startForResult(intent);
            }
        });

        hemodialysisOption4 = (Button) contentView.findViewById(R.id.hemodialysis_image05);

        hemodialysisOption4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                flag = "1";
                style = "03";
                Intent intent = new Intent(getActivity(), HemodialysisDetailsActivity.class);
                intent.putExtra("flag", flag);
                intent.putExtra("newStyle", style);
                hemodialysisCheckupFragment.startForResult(intent);
            }
        });

        closeButton = (ImageView) contentView.findViewById(R.id.iv_dialog_close);

        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    if (null == popupWindow) {
                        Log.i("MainActivity", "null == mPopupWindow");
                    }
                }
            }
        });


        // Created non-focusable, then made focusable and outside-touchable. With a background
        // drawable set, a touch outside the popup closes it.
        popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // Every dismissal ends here: close button, outside touch, and the dismiss in onStart(). This
        // restores the window alpha that the add button lowers to 0.5.
        popupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Both lists keep the same position order as their titles: record tab, diet, pharmacy.
     */
    private void initAdapters() {
        hemodialysisFragments.add(hemodialysisCheckupFragment);
        hemodialysisFragments.add(hemodialysisDietFragment);
        hemodialysisFragments.add(hemodialysisPharmacyFragment);
        fragments.add(checkupFragment);
        fragments.add(dietFragment);
        fragments.add(pharmacyFragment);
        // Both adapters are built on getChildFragmentManager() and read straight from the lists. The lists must be
        // filled before setAdapter, and a position past their size throws.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };

        hemodialysisPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return hemodialysisFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return hemodialysisFragments.get(position);
            }
        };
    }

    private void initViews(View v) {
        // The left layout and onTitleClick(0) both open the personal center with the same slide
        // animations.
        profileLayout = (LinearLayout) v.findViewById(R.id.iv_fragment_health_record_left);
        addButton = (TextView) v.findViewById(R.id.iv_fragment_health_record_right);
        titleView = (TextView) v.findViewById(R.id.tv_fragment_health_record_name);
        switchLayout = (LinearLayout) v.findViewById(R.id.ll_fragment_health_record_center);
        peritonealLayout = (LinearLayout) v.findViewById(R.id.ll_peritoneal_dialysis);
        hemodialysisLayout = (LinearLayout) v.findViewById(R.id.ll_hemodialysis_dialysis);
        // Only the hemodialysis layout is forced visible here; peritonealLayout keeps whatever
        // visibility the inflated layout gives it.
        hemodialysisLayout.setVisibility(View.VISIBLE);

        profileLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(), PersonalCenterActivity.class);
                startActivity(it);
                getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });

        switchLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips peritonealMode, swaps the two layouts' visibility and updates the
                // title and toast to match.
                if (peritonealMode) {
                    titleView.setText("血透健康记录");
                    peritonealLayout.setVisibility(View.GONE);
                    hemodialysisLayout.setVisibility(View.VISIBLE);
                    peritonealMode = false;
                    ToastUtil.showShortToast(getActivity(), "已切换为血透健康记录");
                } else {
                    titleView.setText("腹透健康记录");
                    hemodialysisLayout.setVisibility(View.GONE);
                    peritonealLayout.setVisibility(View.VISIBLE);
                    peritonealMode = true;
                    ToastUtil.showShortToast(getActivity(), "已切换为腹透健康记录");
                }

            }
        });

        addButton.setOnClickListener(new OnClickListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View v) {
                loggedIn = LoginChecker.isLoggedIn();
                if (loggedIn) {
                    // The set that receives the add is chosen by peritonealLayout's visibility,
                    // not by peritonealMode.
                    if (peritonealLayout.getVisibility() == View.VISIBLE) {
                        // The first tab whose getUserVisibleHint() returns true wins, checked in order: checkup,
                        // diet, pharmacy. If none is true, nothing opens.
                        checkupVisible = checkupFragment.getUserVisibleHint();
                        dietVisible = dietFragment.getUserVisibleHint();
                        pharmacyVisible = pharmacyFragment.getUserVisibleHint();
                        if (checkupVisible) {
                            // Opens the add screen through the checkup fragment, so that
                            // fragment's onActivityResult() can reload its list when the screen
                            // returns a "result" of 400.
                            checkupFragment.openForResult(AddHealthRecordActivity.class);//打开添加体检病历页面
                        } else if (dietVisible) {

                            // Once-per-day rule: the stored string is compared to today's
                            // yyyy-MM-dd text, and a match shows a toast and opens nothing. A
                            // missing key yields null, which never equals today, so the add screen
                            // opens.
                            SharedPreferences prefs = getActivity().getSharedPreferences("date", Activity.MODE_PRIVATE);
                            String peritonealFirstDate = prefs.getString("getPeritonealDialysisFirstDate", null);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = new Date(System.currentTimeMillis());
                            today = sdf.format(date);
                            if (today.equals(peritonealFirstDate)) {
                                ToastUtil.showShortToast(getActivity(), "一天内只能建立一个记录，可点击相应记录进行修改");
                            } else {
                                dietFragment.startRecordActivity(DietNutritionRecordActivity.class);//打开添加饮食营养的页面
                            }
                        } else if (pharmacyVisible) {
                            pharmacyFragment.startRecordActivity(PharmacyListActivity.class);//打开添加进药记录的进药
                        }
                    } else {
                        // Same first-visible-wins order for the hemodialysis tabs, except that the
                        // record tab shows the type popup instead of opening a screen.
                        hemodialysisCheckupVisible = hemodialysisCheckupFragment.getUserVisibleHint();
                        hemodialysisDietVisible = hemodialysisDietFragment.getUserVisibleHint();
                        hemodialysisPharmacyVisible = hemodialysisPharmacyFragment.getUserVisibleHint();

                        if (hemodialysisCheckupVisible) {
                            // The popup is centred over the window and the window is dimmed to
                            // half alpha; the dismiss listener set in initPopupWindow() undoes the
                            // dimming.
                            popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                            lp.alpha = 0.5f;
                            getActivity().getWindow().setAttributes(lp);
                        } else if (hemodialysisDietVisible) {
                            SharedPreferences prefs = getActivity().getSharedPreferences("date", Activity.MODE_PRIVATE);
                            // Uses its own key in the same "date" preferences file, so the two
                            // diet tabs are limited independently.
                            String hemodialysisFirstDate = prefs.getString("getHemodialysisFirstDate", null);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = new Date(System.currentTimeMillis());
                            today = sdf.format(date);
                            if (today.equals(hemodialysisFirstDate)) {
                                ToastUtil.showShortToast(getActivity(), "一天内只能建立一个记录，可点击相应记录进行修改");
                            } else {
                                hemodialysisDietFragment.startRecordActivity(DietNutritionRecordActivity.class);//打开添加饮食营养的页面
                            }
                        } else if (hemodialysisPharmacyVisible) {
                            hemodialysisPharmacyFragment.startRecordActivity(PharmacyListActivity.class);//打开添加进药记录的进药
                        }
                    }
                } else {
                    // Logged out: the add button on any tab opens the login screen instead.
                    Intent it = new Intent(getActivity(), LoginActivity.class);
                    startActivity(it);
                    return;
                }

            }
        });

        // 腹透
        pager = (ViewPager) v.findViewById(R.id.id_vp);
        indicator = (ViewPagerIndicator) v.findViewById(R.id.id_indicator_health_record);

        // 血透
        hemodialysisIndicator = (ViewPagerIndicator) v.findViewById(R.id.id_indicator_hemodialysis_health_record);
        hemodialysisPager = (ViewPager) v.findViewById(R.id.id_hemodialysis_vp);
    }

    @Override
    public void onTitleClick(int index) {
        // Only index 0 is handled; any other index does nothing.
        switch (index) {
            case 0:
                Intent it = new Intent(getActivity(), PersonalCenterActivity.class);
                startActivity(it);
                getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Shows the activity result code as a short toast for every result this fragment receives.
        super.onActivityResult(requestCode, resultCode, data);
        Toast.makeText(getActivity(), String.valueOf(resultCode), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // popupWindow is already built because onCreateView() runs before onStart(). Each time the
        // fragment starts again, a popup left open is closed and its dimming cleared.
        popupWindow.dismiss();
    }
}
