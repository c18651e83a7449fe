/*
 * Hosts a two-page tab screen of local and server survey fragments under a header with buttons to
 * add a survey, open a menu and receive assigned surveys. onCreate binds the views before touching
 * them. It then builds the progress dialog, API service, preference store and database helper, and
 * finally wires TabPagerAdapter into the ViewPager and TabLayout. Header clicks arrive in
 * onViewClicked through the binding class, and menu item handling goes to TabMenuItemListener,
 * which is given this activity. logout clears the stored session and restarts at the login screen
 * with the task emptied.
 */
package com.symevo.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symevo.fragments.LocalSurveyFragment;
import com.symevo.fragments.ServerSurveyFragment;
import com.symevo.net.R;
import com.google.android.material.tabs.TabLayout;

import app.api.ApiFactory;
import app.api.ApiService;
import app.db.SurveyDbHelper;
import app.listener.TabMenuItemListener;
import app.session.AppUtils;
import app.session.PrefStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabActivity extends AppCompatActivity {

  /**
   * Created in onCreate with a spinner style and the loding message text.
   */
  public ProgressDialog progressDialog;
  public ApiService apiService;
  public PrefStore session;
  @BindView(R.id.imbgBack)
  public ImageButton imbgBack;
  @BindView(R.id.imbgPlus)
  public ImageButton imbgPlus;
  @BindView(R.id.imbgMenu)
  public ImageButton imbgMenu;
  @BindView(R.id.imgBtReceive)
  public ImageButton imgBtReceive;
  @BindView(R.id.tabs)
  public TabLayout tabs;
  @BindView(R.id.viewpager)
  public ViewPager viewpager;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tab);
    // Must come before the visibility calls below, since the @BindView fields stay null until
    // binding.
    ButterKnife.bind(this);
    // Back is hidden on this screen, while the other three header buttons are shown.
    imbgBack.setVisibility(View.GONE);
    imgBtReceive.setVisibility(View.VISIBLE);
    imbgPlus.setVisibility(View.VISIBLE);
    imbgMenu.setVisibility(View.VISIBLE);
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage(getString(R.string.loding));
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    apiService = ApiFactory.createApi();
    session = new PrefStore(this);
    new SurveyDbHelper(this);
    // Fragments and titles are added in matching order, so index 0 holds the local fragment and
    // its title and index 1 the server fragment and its title. getPageTitle depends on both lists
    // staying the same length.
    TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
    pagerAdapter.fragments.add(new LocalSurveyFragment());
    pagerAdapter.titles.add("מקומי");
    pagerAdapter.fragments.add(new ServerSurveyFragment());
    pagerAdapter.titles.add("מהשרת");
    // With a limit of 1 and only two pages, the page beside the visible one stays created, so both
    // fragments stay alive while switching tabs.
    viewpager.setOffscreenPageLimit(1);
    viewpager.setAdapter(pagerAdapter);
    // setupWithViewPager builds one tab per adapter page from getPageTitle, so it has to follow
    // setAdapter.
    tabs.setupWithViewPager(viewpager);
  }

  @OnClick({R.id.imbgPlus, R.id.imbgMenu, R.id.imgBtReceive})
  public void onViewClicked(View view) {
    Intent intent = null;
    switch (view.getId()) {
      case R.id.imbgPlus:
        intent = new Intent(TabActivity.this, AddSurveyActivity.class);
        startActivity(intent);
        break;
      case R.id.imbgMenu:
        // The popup is anchored to the menu button. The upload entry is forced visible here,
        // whatever its default is in the menu resource.
        PopupMenu popup = new PopupMenu(TabActivity.this, imbgMenu);
        popup.getMenuInflater().inflate(R.menu.menu, popup.getMenu());
        MenuItem uploadItem = popup.getMenu().findItem(R.id.action_upload);
        uploadItem.setVisible(true);
        popup.setOnMenuItemClickListener(new TabMenuItemListener(this));
        popup.show();
        break;
      case R.id.imgBtReceive:
        // Without a network connection the assign screen is not opened, and a warning toast with
        // the errorInternet text is shown instead.
        if (AppUtils.isNetworkConnected(this)) {
          intent = new Intent(TabActivity.this, AssignSurveyActivity.class);
          startActivity(intent);
        } else {
          Toasty.warning(TabActivity.this,
              getResources().getString(R.string.errorInternet),
              Toast.LENGTH_SHORT, true).show();
        }
        break;
    }
  }

  public void logout() {
    // Preferences are cleared before the login screen starts, so login finds no stored session.
    session.clearAll();
    Intent intent = new Intent(TabActivity.this, LoginActivity.class);
    // CLEAR_TASK together with NEW_TASK starts login as the root of a fresh task and removes this
    // activity and everything below it. finishAffinity also finishes this activity and those under
    // it that share its affinity.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
    finishAffinity();
  }

  /**
   * Serves pages from two parallel lists filled by the caller. getCount follows fragments, so a
   * titles list shorter than fragments makes getPageTitle throw IndexOutOfBoundsException.
   */
  public class TabPagerAdapter extends FragmentPagerAdapter {

    public final List<Fragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager manager) {
      super(manager);
    }

    @Override
    public int getCount() {
      return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
      return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return titles.get(position);
    }
  }
}
