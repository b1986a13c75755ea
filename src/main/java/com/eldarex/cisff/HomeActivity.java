/*
 * Shows a three-tab pager of events, celebrities and the user's events for one day picked from a
 * fixed list of seven dates, or sends the user to LoginActivity when the "loggedin" preference is
 * false. dateTracker indexes dates, and each fragment is given the day number dateTracker + 18, so
 * index 0 gives 18 and index 6 gives 24. The arrow buttons change dateTracker and then call
 * refereshLayout, which pushes the new day to the label and to all three fragments. onResume calls
 * it again each time the activity comes back to the front.
 */
package com.eldarex.cisff;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldarex.cisff.fragments.CelebListFragment;
import com.eldarex.cisff.fragments.FilmListFragment;
import com.eldarex.cisff.fragments.YourListFragment;

public class HomeActivity extends AppCompatActivity {


    private CelebListFragment celebFragment;
    private FilmListFragment filmFragment;
    private YourListFragment yourFragment;
    /**
     * Each entry lines up with a day number: the entry at index i stands for day i + 18, so
     * "18-FEB-2018" is day 18.
     */
    String dates[]={"18-FEB-2018","19-FEB-2018","20-FEB-2018","21-FEB-2018","22-FEB-2018","23-FEB-2018","24-FEB-2018",};
    int dateTracker=0;

    TextView selectedDate;
    ViewPager viewPager;
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On this path the views and fragments are never assigned and stay null, so refereshLayout
        // can only reach them through its catch.
        if(!App.shared.getBoolean("loggedin",false)){
            startActivity(new Intent(HomeActivity.this,LoginActivity.class));
            finish();
        }else {
            setContentView(R.layout.activity_home);
progressDialog = new ProgressDialog(this,ProgressDialog.THEME_HOLO_LIGHT);
            viewPager = (ViewPager) findViewById(R.id.container);
            selectedDate = (TextView) findViewById(R.id.selectedDateText);
            // There are only three pages, so a limit of 3 keeps every page retained instead of
            // letting the pager destroy the pages that are off screen.
            viewPager.setOffscreenPageLimit(3);

            selectedDate.setText(dates[dateTracker]);
            // The starting index is 0, so all three fragments start on day 18.
            filmFragment = FilmListFragment.newInstance(dateTracker + 18);
            celebFragment = CelebListFragment.newInstance(dateTracker + 18);
            yourFragment = YourListFragment.newInstance(dateTracker + 18);
            // getItem returns the instances built above rather than new ones, and instantiateItem
            // takes the fragments that a recreated activity restores without getItem, so
            // refereshLayout updates the same fragments the pager shows. Unknown positions fall back
            // to the films page.
            viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    Fragment tempFragment;
                    switch (position) {
                        case 0:
                            tempFragment = filmFragment;
                            break;
                        case 1:
                            tempFragment = celebFragment;
                            break;
                        case 2:
                            tempFragment = yourFragment;
                            break;
                        default:
                            tempFragment = filmFragment;
                    }
                    return tempFragment;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    Fragment fragment = (Fragment) super.instantiateItem(container, position);
                    if (fragment instanceof FilmListFragment) {
                        filmFragment = (FilmListFragment) fragment;
                    } else if (fragment instanceof CelebListFragment) {
                        celebFragment = (CelebListFragment) fragment;
                    } else if (fragment instanceof YourListFragment) {
                        yourFragment = (YourListFragment) fragment;
                    }
                    return fragment;
                }


                @Override
                public int getCount() {
                    return 3;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    String tempTitle = "SESSION";
                    switch (position) {
                        case 0:
                            tempTitle = "EVENTS";
                            break;
                        case 1:
                            tempTitle = "CELEBRITIES";
                            break;
                        case 2:
                            tempTitle = "YOUR EVENTS";
                            break;

                    }
                    return tempTitle;
                }
            });
            TabLayout tabLayout = (TabLayout) findViewById(R.id.viewPagerTab);

            tabLayout.setupWithViewPager(viewPager);

            findViewById(R.id.leftArrow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // refereshLayout runs synchronously on the UI thread between show and dismiss.
                    progressDialog.setMessage("updatating");
                    progressDialog.show();
                    // Going from index 1 to 0 disables and dims the left arrow. Moving left always
                    // leaves a later day, so the right arrow is enabled again.
                    dateTracker--;
                    refereshLayout();
                    if(dateTracker<=0){
                        findViewById(R.id.leftArrow).setEnabled(false);
                        findViewById(R.id.leftArrow).setAlpha(0.5f);
                    }
                    findViewById(R.id.rightArrow).setEnabled(true);
                    findViewById(R.id.rightArrow).setAlpha(1f);
                    progressDialog.dismiss();
                }
            });
            findViewById(R.id.rightArrow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressDialog.setMessage("updatating");
                    progressDialog.show();
                    dateTracker++;
                    refereshLayout();
                    // With seven dates the right arrow is disabled once the index reaches 6, which
                    // is day 24.
                    if(dateTracker==dates.length-1){
                        findViewById(R.id.rightArrow).setEnabled(false);
                        findViewById(R.id.rightArrow).setAlpha(0.5f);
                    }
                    findViewById(R.id.leftArrow).setEnabled(true);
                    findViewById(R.id.leftArrow).setAlpha(1f);
                    progressDialog.dismiss();
                }
            });


        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the label and the three lists for the current day each time the activity
        // resumes.
        try{
            refereshLayout();
        }catch (Exception e){

        }
    }

    /**
     * Each fragment's UpdateDetails gets the day number dateTracker + 18. If any step throws, for
     * example because a fragment is still null or the index is outside dates, the exception is
     * swallowed, and the fragments after the failing call keep their old day.
     */
    public void refereshLayout(){
        try {
            selectedDate.setText(dates[dateTracker]);
            filmFragment.UpdateDetails(dateTracker+18);
            celebFragment.UpdateDetails(dateTracker+18);
            yourFragment.UpdateDetails(dateTracker+18);
        } catch (Exception e) {

        }
    }
}
