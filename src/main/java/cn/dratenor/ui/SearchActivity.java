/*
 * A single-line search box. On the keyboard's search action it trims the text and opens the site's
 * search page in LoadActivity.
 */
package cn.dratenor.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import cn.ihuoniao.business.API;

public class SearchActivity extends Activity {

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, SearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText keywordET = new EditText(this);
        keywordET.setSingleLine();
        keywordET.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        keywordET.setOnEditorActionListener((v, actionId, event) -> {
            String keyword = v.getText().toString().trim();
            // Input that is empty after trimming shows a toast instead of searching.
            if (TextUtils.isEmpty(keyword)) {
                Toast.makeText(this, "请输入关键词", Toast.LENGTH_SHORT).show();
            } else {
                // The keyword is percent-encoded before being appended to the query string, so "a
                // b" becomes keywords=a%20b.
                LoadActivity.open(this, API.getInstance().getSiteUrl() + "search.html?keywords=" + Uri.encode(keyword));
            }
            // Returning true consumes the editor action in both branches, so the keyboard does no
            // default handling.
            return true;
        });
        setContentView(keywordET);
    }
}
