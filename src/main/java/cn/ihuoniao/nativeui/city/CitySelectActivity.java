/*
 * Lists site cities fetched from the server. Tapping one posts EventOnSelectCity with the
 * from-post flag and that city, then closes the screen.
 */
package cn.ihuoniao.nativeui.city;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.*;

import cn.ihuoniao.nativeui.common.callback.HNCallback;
import cn.ihuoniao.nativeui.common.error.HNError;
import cn.ihuoniao.nativeui.common.event.EventOnSelectCity;
import cn.ihuoniao.nativeui.server.client.HNClientFactory;
import cn.ihuoniao.nativeui.server.resp.SiteCityResp;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class CitySelectActivity extends Activity {

    private static final String FROM_POST = "fromPost";

    public static void open(Activity activity, boolean isFromPost) {
        // The flag travels as an intent extra and is read back when a city is tapped.
        activity.startActivity(new Intent(activity, CitySelectActivity.class).putExtra(FROM_POST, isFromPost));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView cityLV = new ListView(this);
        setContentView(cityLV);
        new HNClientFactory().getSiteCityList(new HNCallback<List<SiteCityResp>, HNError>() {
            @Override
            public void onSuccess(List<SiteCityResp> list) {
                // ArrayAdapter shows each SiteCityResp through its toString.
                cityLV.setAdapter(new ArrayAdapter<>(CitySelectActivity.this, android.R.layout.simple_list_item_1, list));
                cityLV.setOnItemClickListener((parent, view, position, id) -> {
                    // The tapped position indexes the same list the adapter shows, so the posted
                    // city matches the row.
                    EventBus.getDefault().post(new EventOnSelectCity(getIntent().getBooleanExtra(FROM_POST, false), list.get(position)));
                    finish();
                });
            }

            @Override
            public void onFail(HNError hnError) {
                // On failure the list stays empty and only a toast is shown.
                Toast.makeText(CitySelectActivity.this, "城市加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
