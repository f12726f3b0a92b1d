/*
 * Hosts the home fragment and starts app-wide setup. It reads the site URL and login keys from
 * resources, adds the fragment synchronously, starts network monitoring, and then checks the city
 * domain.
 */
package cn.dratenor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.dratenor.platform.R;
import cn.dratenor.receiver.NetworkReceiver;
import cn.dratenor.ui.home.HomeAFragment;
import cn.ihuoniao.business.API;
import cn.ihuoniao.business.model.AppInfoModel;

import com.alibaba.fastjson.JSON;

public class MainActivity extends FragmentActivity {

    private HomeAFragment mHomeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the site URL is ready before any restored or new fragment
        // builds a request from it.
        API.getInstance().init(this);
        AppInfoModel.INSTANCE.loginInfo = JSON.parseObject(getString(R.string.login_info), AppInfoModel.LoginInfo.class);
        super.onCreate(savedInstanceState);
        mHomeFragment = (HomeAFragment) HomeAFragment.newInstance();
        // commitNow attaches the fragment synchronously, so verifyCityDomain below runs on an
        // attached fragment.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, mHomeFragment).commitNow();
        NetworkReceiver.start(this);
        mHomeFragment.verifyCityDomain();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FragmentActivity stores a fragment's index in the upper 16 bits of the request code, so
        // zero there means the request came from the activity itself. For example,
        // ActionsCreator's 997 gives 997 >> 16 = 0 and is forwarded to the home fragment.
        if (requestCode >> 16 == 0) {
            mHomeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
