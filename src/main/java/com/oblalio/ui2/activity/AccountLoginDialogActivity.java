/*
 * Shows a list of account strings taken from the launching intent's "accounts" extra and returns
 * the tapped row to the caller. A tap sets result code 50 with the row's position under the
 * "index" extra and closes the screen. Back presses and outside touches do nothing, so tapping a
 * row is how this dialog closes.
 */
package com.oblalio.ui2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.oblalio.core.res.UIManager;
import com.oblalio.ui.base.BaseActivity;

import java.util.ArrayList;

public class AccountLoginDialogActivity extends BaseActivity {

    /**
     * The caller must match this result code in onActivityResult before it reads the "index"
     * extra.
     */
    public static final int RESULT_CODE = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "zw_account_login_dialog"));
        final View view = getWindow().getDecorView();
        setFinishOnTouchOutside(false);

        Intent intent = getIntent();

        // The adapter shows the rows in this list's order, so the returned position indexes
        // straight into the same list the caller passed in.
        ArrayList<String> accounts = intent.getStringArrayListExtra("accounts");

        ListView listView = view.findViewById(UIManager.getID(this,"zw_account_login_list"));


        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(AccountLoginDialogActivity.this,
                UIManager.getLayout(this,"zw_account_item"),accounts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is zero-based, so tapping the third row returns index 2.
                setResult(AccountLoginDialogActivity.RESULT_CODE,new Intent().putExtra("index",position));
                finish();
            }
        });

    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * Left empty so Back cannot dismiss the dialog before an account is chosen.
     */
    @Override
    public void onBackPressed() {

    }
}
