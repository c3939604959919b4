/*
 * Runs a screen that lists an account's sub-members and acts on them, driven by an access token
 * and a mode number passed in the launching Intent. In mode 1 the list lets the user pick a member
 * to log in as and optionally mark one as the default; in mode 2 it lets the user switch to,
 * rename or add members. The lifecycle calls initView, initVariable, initListener and initData in
 * that order, because each step reads fields set by the one before. Both adapters read the shared
 * memberList, which the AccountManager callbacks fill and refresh on the UI thread. One shared
 * dialog field holds whichever popup was opened last.
 */
package com.oblalio.ui4.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.server.login.MemberBean;
import com.oblalio.core.server.login.MemberHintBean;
import com.oblalio.core.status.SDKMemberInfo;
import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.core.utils.log.JLog;
import com.oblalio.core.weight.ResizableImageView;
import com.oblalio.ui.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Holds the screen state shared by the lifecycle steps, the click handlers and both adapters.
 * memberList is the single data source that whichever adapter is active reads from.
 */
public class MemberActivity extends BaseFragmentActivity {
    private Context mContext;
    private String accessToken;
    private TextView title;
    private ListView accountLv;
    private AccountManager mAccountManager;
    private LoginMemberAdapter loginMemberAdapter;
    private MemberAdapter memberAdapter;
    private ImageView memberHintIv;
    private TextView memberHintTv;
    private TextView memberAddBtn;
    private Dialog dialog;
    /**
     * Selects the mode: 1 shows the login chooser, 2 shows the management list, and any other
     * value builds neither adapter.
     */
    private int type;
    /**
     * Upper limit on members the add button allows. It stays 10 until the hint request returns its
     * own limit.
     */
    private int maxNum = 10;
    /**
     * Id of the member last logged in, or -1 when none is known. Rows compare against it to mark
     * the current or last-used member.
     */
    private int memberId = -1;
    private ImageView goBackIv;
    private RelativeLayout rootLayout;
    private LinearLayout memberLayout;
    /**
     * Picasso target that turns a loaded bitmap into the background of bgImg.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Drawable drawable = new BitmapDrawable(bitmap);
            // bgImg is only assigned in initView, so a bitmap that arrives before then is dropped
            // instead of being applied to a null view.
            if (bgImg == null) {
                JLog.v("linearLayout == null");
                return;
            }
            // setBackground exists only from API 16 (Jelly Bean); older devices need the
            // deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                bgImg.setBackground(drawable);
            } else {
                bgImg.setBackgroundDrawable(drawable);
            }

        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    private ResizableImageView bgImg;
    /**
     * Hint text from the server. While it is empty, the hint dialog keeps the text from its
     * layout.
     */
    private String msg = "";
    private ArrayList<MemberBean> memberList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is set, and setContentView is called
        // inside initView, so this line has to stay ahead of initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        UiUtil.hideProgressDialog(this);
        // initView sets mContext, the views, mAccountManager and accessToken. initVariable needs
        // accountLv, and initData needs the adapter that initVariable chooses, so reordering these
        // calls would hit null fields.
        initView();
        initVariable();
        initListener();
        initData();

    }

    /**
     * Loads the member list and the server hint in parallel. Without a token it shows an error
     * toast and closes the screen instead.
     */
    private void initData() {
        if (!TextUtils.isEmpty(accessToken)) {
            // Reads the persisted last-login id so the rows can mark that member. The same key is
            // written by memberLogin after a successful login.
            memberId = PreferenceUtil.getInt(mContext, SDKMemberInfo.account, "login_member_id");
            mAccountManager.getMemberList(accessToken, new UnionCallBack<ArrayList<MemberBean>>() {
                @Override
                public void onSuccess(final ArrayList<MemberBean> list) {
                    MemberActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Appends without clearing first. This is the first fill of an empty
                            // list, so no rows are duplicated.
                            memberList.addAll(list);
                            // Only the adapter for the current mode exists, so only that one is
                            // notified. With any other mode the list is filled but nothing is
                            // shown.
                            if (type == 1) {
                                loginMemberAdapter.notifyDataSetChanged();
                            } else if (type == 2) {
                                memberAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(String msg) {
                    // A failed list load closes the whole screen rather than showing an empty
                    // list.
                    MemberActivity.this.finish();
                }
            });
            mAccountManager.getMemberHint(accessToken, new UnionCallBack<MemberHintBean>() {
                @Override
                public void onSuccess(MemberHintBean memberHintBean) {
                    // These values are read later by the add button and by showHintDialog. A click
                    // before this callback arrives still sees the defaults, "" and 10.
                    msg = memberHintBean.getTip();
                    maxNum = memberHintBean.getCreate_max();
                }

                @Override
                public void onFailure(String msg) {

                }
            });
        } else {
            UiUtil.showLongToastOnUiThread(mContext, "Token获取失败，请重试");
            this.finish();
        }
    }

    @Override
    protected void initView() {
        mContext = this;
        setContentView(UIManager.getLayout(this, "zw_res4_activity_member"));
        View view = getWindow().getDecorView();
        bgImg = view.findViewById(UIManager.getID(this, "zw_res4_linear"));
        title = view.findViewById(UIManager.getID(this, "zw_res4_title"));
        accountLv = view.findViewById(UIManager.getID(this, "zw_res4_account_lv"));
        memberHintIv = view.findViewById(UIManager.getID(this, "zw_res4_member_hint_iv"));
        memberHintTv = view.findViewById(UIManager.getID(this, "zw_res4_member_hint_tv"));
        memberAddBtn = view.findViewById(UIManager.getID(this, "zw_res4_add_member_btn"));
        goBackIv = view.findViewById(UIManager.getID(this, "zw_res4_back"));
        rootLayout = view.findViewById(UIManager.getID(this, "zw_res4_root_layout"));
        memberLayout = view.findViewById(UIManager.getID(this, "zw_res4_member_layout"));
        mAccountManager = new AccountManager();
        Intent intent = getIntent();
        // The mode read here from "ListViewType" is overwritten in initVariable by the "type"
        // extra, so only that second read decides which adapter is built.
        type = intent.getIntExtra("ListViewType", 1);
        // A missing or empty token makes initData toast and finish.
        accessToken = intent.getStringExtra("access_token");
    }

    @Override
    protected void initVariable() {
        // This replaces the mode set in initView. If the Intent has no "type" extra the value
        // becomes 0, and neither branch below runs.
        type = getIntent().getIntExtra("type", 0);
        accountLv.setVerticalScrollBarEnabled(false);
        if (type == 1) {
            loginMemberAdapter = new LoginMemberAdapter();
            accountLv.setAdapter(loginMemberAdapter);
            title.setText("选择小号登录");
        } else if (type == 2) {
            memberAdapter = new MemberAdapter();
            accountLv.setAdapter(memberAdapter);
            title.setText("小号管理");
            // A transparent root lets the caller's screen show through around the panel. A tap on
            // that area reaches the root listener and finishes the activity.
            rootLayout.setBackgroundColor(getResources().getColor(UIManager.getColor(this, "zw_res4_transparent")));
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MemberActivity.this.finish();
                }
            });
            // Swallow clicks inside the panel so they don't reach the root layout
            memberLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // The back icon is shown and wired only in management mode. In login mode it keeps its
            // layout visibility and has no listener.
            goBackIv.setVisibility(View.VISIBLE);
            goBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MemberActivity.this.finish();
                }
            });
        }
    }

    @Override
    protected void initListener() {
        memberHintIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHintDialog();
            }
        });
        memberHintTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHintDialog();
            }
        });
        memberAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with maxNum 10 and 10 members loaded, 10 < 10 is false, so the "full"
                // toast shows instead of the dialog.
                if (memberList.size() < maxNum) {
                    final View v = LayoutInflater.from(mContext).inflate(UIManager.getLayout(mContext, "zw_res4_dialog_member_add"), null);
                    // Click handlers already run on the UI thread, where runOnUiThread runs the
                    // block right away, so the dialog is built at once.
                    MemberActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog = new AlertDialog.Builder(mContext).create();
                            dialog.show();
                            // The custom view is installed after show(), so it replaces the
                            // AlertDialog's default content instead of being overwritten when the
                            // dialog is created.
                            dialog.getWindow().setContentView(v);
                            // An AlertDialog with no built-in text field keeps
                            // FLAG_ALT_FOCUSABLE_IM set. Clearing it lets the EditText bring up
                            // the soft keyboard.
                            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                            final EditText nameEt = v.findViewById(UIManager.getID(mContext, "zw_res4_etx_member"));
                            Button cancelBtn = v.findViewById(UIManager.getID(mContext, "zw_res4_btn_cancel"));
                            cancelBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            Button submitBtn = v.findViewById(UIManager.getID(mContext, "zw_res4_btn_submit"));
                            submitBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String name = nameEt.getText().toString();
                                    // An empty name shows a toast and leaves the dialog open; only
                                    // a non-empty name is sent to the server.
                                    if (TextUtils.isEmpty(name)) {
                                        UiUtil.showLongToastOnUiThread(mContext, "请输入用户名后提交");
                                    } else {
                                        mAccountManager.createMember(accessToken, name, new UnionCallBack<MemberBean>() {
                                            @Override
                                            public void onSuccess(MemberBean memberBean) {

                                                // After a create succeeds, the whole list is fetched
                                                // again instead of inserting memberBean locally, so
                                                // the order and ids come from the server.
                                                mAccountManager.getMemberList(accessToken, new UnionCallBack<ArrayList<MemberBean>>() {
                                                    @Override
                                                    public void onSuccess(final ArrayList<MemberBean> list) {
                                                        MemberActivity.this.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Clearing first keeps the reload from duplicating
                                                                // the rows already shown.
                                                                memberList.clear();
                                                                if (type == 1) {
                                                                    // If a default member is ticked, its row is moved to
                                                                    // the top. Example: list [A(1), B(2), C(3)] with
                                                                    // clickId 3 swaps indexes 0 and 2, giving [C, B, A].
                                                                    // Only the first match is moved, then the loop
                                                                    // stops.
                                                                    if (loginMemberAdapter.clickId != -1) {
                                                                        loginMemberAdapter.clear();
                                                                        for (int i = 0; i < list.size(); i++) {
                                                                            if (list.get(i).getMemberId() == loginMemberAdapter.clickId) {
                                                                                Collections.swap(list, 0, i);
                                                                                break;
                                                                            }
                                                                        }
                                                                    }
                                                                    memberList.addAll(list);
                                                                    // The old holder may now be bound to a different
                                                                    // row. It is dropped here, and getView sets it again
                                                                    // for whichever row matches clickId.
                                                                    loginMemberAdapter.clickHolder = null;
                                                                    loginMemberAdapter.notifyDataSetChanged();
                                                                } else if (type == 2) {
                                                                    memberList.addAll(list);
                                                                    memberAdapter.notifyDataSetChanged();
                                                                }
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onFailure(String msg) {
                                                        UiUtil.showLongToastOnUiThread(mContext, msg);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailure(final String msg) {
                                                MemberActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        UiUtil.showLongToastOnUiThread(mContext, msg);
                                                    }
                                                });
                                            }
                                        });
                                        // The dialog closes as soon as the create request is sent,
                                        // before its result is known. A failure is reported only
                                        // by toast.
                                        dialog.dismiss();
                                    }
                                }
                            });
                        }
                    });

                } else {
                    MemberActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UiUtil.showLongToastOnUiThread(mContext, "当前创建小号数已满");
                        }
                    });

                }
            }
        });
    }

    /**
     * Shows the server hint in a one-button dialog that the button dismisses. It replaces whatever
     * dialog the shared field held before.
     */
    private void showHintDialog() {
        View view = LayoutInflater.from(mContext).inflate(UIManager.getLayout(mContext, "zw_res4_dialog_member_hint"), null);
        // With no hint received yet, the layout's own text stays in place.
        if (!TextUtils.isEmpty(msg)) {
            TextView content = view.findViewById(UIManager.getID(mContext, "zw_res4_content"));
            content.setText(msg);
        }
        MemberActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = new AlertDialog.Builder(mContext).create();
                dialog.show();
                dialog.getWindow().setContentView(view);
                Button btnKnow = view.findViewById(UIManager.getID(mContext, "zw_res4_btn_know"));
                btnKnow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        JLog.v("类型",type);
    }

    @Override
    protected void onDestroy() {
        // Hides any progress dialog still showing before the activity is torn down.
        UiUtil.hideProgressDialogOnUiThread(this);
        super.onDestroy();
    }

    /**
     * Tells the user that the ticked member will be logged in automatically. It returns at once if
     * the user earlier chose not to see this notice again.
     */
    private void showMemberHintDialog(final MemberBean item) {
        // The flag is true only after the user ticked the checkbox and pressed the button in an
        // earlier showing of this dialog.
        boolean isHintAgain = PreferenceUtil.getBoolean(mContext, SDKMemberInfo.account, "member_login_hint");
        if (isHintAgain) {
            return;
        }
        final View v = LayoutInflater.from(mContext).inflate(UIManager.getLayout(mContext, "zw_res4_dialog_member_login_hint"), null);
        TextView name = v.findViewById(UIManager.getID(mContext, "zw_res4_account_name"));
        String sub = "启动游戏将自动登录“" + item.getMemberName() + "”";
        // The prefix before the name is 10 characters long, including the opening quote, and end
        // stops one short of the closing quote, so only the name is coloured. Example: name "Ann"
        // gives a string of length 14 and a span of 10 to 13.
        name.setText(changeTextColor(sub, 10, sub.length() - 1, UIManager.getColor(mContext, "zw_res4_title_color_blue")));
        final CheckBox checkBox = v.findViewById(UIManager.getID(mContext, "zw_res4_chk_agreement"));
        MemberActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = new AlertDialog.Builder(mContext).create();
                dialog.show();
                dialog.getWindow().setContentView(v);
                Button btnKnow = v.findViewById(UIManager.getID(mContext, "zw_res4_btn_know"));
                btnKnow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (checkBox.isChecked()) {
                            // The opt-out is saved only when the checkbox is ticked at the moment
                            // of dismissal. Dismissing without it shows the dialog again next
                            // time.
                            PreferenceUtil.putBoolean(mContext, SDKMemberInfo.account, "member_login_hint", true);
                        }
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Exchanges the token and member id for an authorize code, records the member as last used,
     * and returns the code to the caller.
     */
    private void memberLogin(final int id) {
        mAccountManager.memberLogin(accessToken, id, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                Intent data = new Intent();
                data.putExtra("authorize_code", loginResponse.getAuthorizeCode());
                // The id is passed as a string by appending it to an empty string, so 42 becomes
                // "42".
                data.putExtra("union_user_account", id + "");
                MemberActivity.this.memberId = id;
                SDKMemberInfo.memberId = id;
                // Persists the id under the key that initData reads, so the next time the screen
                // opens it marks this member as the last login.
                PreferenceUtil.putInt(mContext, SDKMemberInfo.account, "login_member_id", id);
                String sub = "成功登录小号“" + SDKMemberInfo.memberName + "”";
                // The 7-character prefix includes the opening quote, so the span from 7 to
                // length-1 colours only the name. The name comes from SDKMemberInfo.memberName,
                // not from the bean of the row that was clicked.
                UiUtil.showLoginToastOnUiThread(mContext, changeTextColor(sub, 7, sub.length() - 1, UIManager.getColor(mContext, "zw_res4_title_color_violet")));
                // The caller receives RESULT_OK with the authorize code and account id. On failure
                // a toast is shown and the screen stays open.
                MemberActivity.this.setResult(Activity.RESULT_OK, data);
                MemberActivity.this.finish();
            }

            @Override
            public void onFailure(final String msg) {
                MemberActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiUtil.showLongToastOnUiThread(mContext, msg);
                    }
                });
            }
        });
    }

    /**
     * Adapter for management mode. Each row shows a member with rename and switch actions, and the
     * currently logged-in member is styled apart.
     */
    private class MemberAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return memberList.size();
        }

        @Override
        public Object getItem(int position) {
            return memberList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, not member ids, so they change whenever the list is
            // reordered.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final MemberBean item = memberList.get(position);
            View itemView = getLayoutInflater().inflate(UIManager.getLayout(mContext, "zw_res4_item_member"), null);
            TextView name = itemView.findViewById(UIManager.getID(mContext, "zw_res4_account"));
            LinearLayout memberLayout = itemView.findViewById(UIManager.getID(mContext, "zw_res4_member_layout"));
            TextView nowLogin = itemView.findViewById(UIManager.getID(mContext, "zw_res4_tv_now_login"));

            name.setText(item.getMemberName());
            TextView changeAccountTv = itemView.findViewById(UIManager.getID(mContext, "zw_res4_tv_change"));
            TextView updateTv = itemView.findViewById(UIManager.getID(mContext, "zw_res4_tv_update"));
            // The row whose member matches the last login gets a violet background and a "now
            // logged in" label, and its switch action is hidden so the user cannot switch to the
            // member already in use.
            if (memberId == item.getMemberId()) {
                nowLogin.setVisibility(View.VISIBLE);
                changeAccountTv.setVisibility(View.GONE);
                updateTv.setTextColor(getResources().getColor(UIManager.getColor(mContext, "zw_res4_account_color_black")));
                updateTv.setBackgroundResource(UIManager.getDrawable(mContext, "zw_res4_circular_white_bg"));
                memberLayout.setBackgroundResource(UIManager.getDrawable(mContext, "zw_res4_violet_circular"));
                name.setTextColor(getResources().getColor(UIManager.getColor(mContext, "zw_res4_white")));
            } else {
                nowLogin.setVisibility(View.GONE);
                changeAccountTv.setVisibility(View.VISIBLE);
                updateTv.setTextColor(getResources().getColor(UIManager.getColor(mContext, "zw_res4_account_color_black")));
                updateTv.setBackgroundResource(UIManager.getDrawable(mContext, "zw_res4_black_border_20"));
                memberLayout.setBackgroundResource(UIManager.getDrawable(mContext, "zw_res4_gray_circular"));
                name.setTextColor(getResources().getColor(UIManager.getColor(mContext, "zw_res4_account_color_black")));
            }
            // Switch is available only on rows that are not the current member.
            changeAccountTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Switching only records the target member and clears the default auto-login
                    // member (-1). It then logs out through the SDK and returns RESULT_OK, so the
                    // caller logs in again with the chosen member.
                    SDKMemberInfo.memberId = item.getMemberId();
                    PreferenceUtil.putInt(mContext, SDKMemberInfo.account, "default_member_id", -1);
                    UnionSDK.getInstance().logout(mContext);
                    MemberActivity.this.setResult(Activity.RESULT_OK);
                    MemberActivity.this.finish();
                }
            });
            updateTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reuses the add-member layout and retitles it for renaming.
                    final View v = LayoutInflater.from(mContext).inflate(UIManager.getLayout(mContext, "zw_res4_dialog_member_add"), null);
                    MemberActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog = new AlertDialog.Builder(mContext).create();
                            dialog.show();
                            dialog.getWindow().setContentView(v);
                            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                            final EditText nameEt = v.findViewById(UIManager.getID(mContext, "zw_res4_etx_member"));
                            Button cancelBtn = v.findViewById(UIManager.getID(mContext, "zw_res4_btn_cancel"));
                            TextView title = v.findViewById(UIManager.getID(mContext, "zw_res4_title"));
                            title.setText("修改小号");
                            cancelBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            Button submitBtn = v.findViewById(UIManager.getID(mContext, "zw_res4_btn_submit"));
                            submitBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String name = nameEt.getText().toString();
                                    if (TextUtils.isEmpty(name)) {
                                        UiUtil.showLongToastOnUiThread(mContext, "请输入用户名后提交");
                                    } else {
                                        // The new name must be non-empty and different from the
                                        // current one; either check failing leaves the dialog open
                                        // with a toast.
                                        if (name.equals(item.getMemberName())) {
                                            UiUtil.showLongToastOnUiThread(mContext, "用户名不能与原用户名相同");
                                        } else {
                                            mAccountManager.editMember(accessToken, item.getMemberId(), name, new UnionCallBack<MemberBean>() {
                                                @Override
                                                public void onSuccess(final MemberBean memberBean) {
                                                    MemberActivity.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The position was captured when the row was
                                                            // drawn; the list is not reloaded between the dialog
                                                            // and this callback, so it still points at the
                                                            // edited member.
                                                            memberList.get(position).setMemberName(memberBean.getMemberName());
                                                            // The server may return a different id for the
                                                            // edited member, so both the name and the id are
                                                            // copied into the existing bean.
                                                            memberList.get(position).setMemberId(memberBean.getMemberId());
                                                            memberAdapter.notifyDataSetChanged();
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onFailure(final String msg) {
                                                    MemberActivity.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            UiUtil.showLongToastOnUiThread(mContext, msg);
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            });
            return itemView;
        }
    }

    /**
     * Caches the four views of a login row so recycled rows skip the findViewById lookups.
     */
    class MyViewHolder {
        TextView name;
        CheckBox cb;
        TextView tv;
        LinearLayout layout;
    }

    /**
     * Adapter for login mode. Tapping a row logs in as that member, and a checkbox marks at most
     * one member as the default for auto-login.
     */
    private class LoginMemberAdapter extends BaseAdapter {
        /**
         * clickHolder is the holder currently showing the ticked checkbox, and clickId is the
         * ticked member's id, or -1 when none is ticked. Together they keep the checkbox
         * single-select across recycled rows.
         */
        MyViewHolder clickHolder = null;
        int clickId = -1;

        @Override
        public int getCount() {
            return memberList.size();
        }

        @Override
        public Object getItem(int position) {
            return memberList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final MyViewHolder holder;
            final MemberBean item = memberList.get(position);
            if (view == null) {
                view = getLayoutInflater().inflate(UIManager.getLayout(mContext, "zw_res4_item_member_login"), null);
                holder = new MyViewHolder();
                holder.name = view.findViewById(UIManager.getID(mContext, "zw_res4_account"));
                holder.cb = view.findViewById(UIManager.getID(mContext, "zw_res4_chk_agreement"));
                holder.tv = view.findViewById(UIManager.getID(mContext, "zw_res4_tv_agreement"));
                holder.layout = view.findViewById(UIManager.getID(mContext, "zw_res4_layout_agreement"));
                view.setTag(holder);
            } else {
                holder = (MyViewHolder) view.getTag();
            }
            if (memberId == item.getMemberId()) {
                // Example: name "Bob" gives "Bob (上次登录) " of length 11. Its last 7 characters,
                // from 4 to 11, are coloured, which skips the leading space and covers the
                // bracketed label and the trailing space.
                String sub = item.getMemberName() + " (上次登录) ";
                holder.name.setText(changeTextColor(sub, sub.length() - 7, sub.length(), UIManager.getColor(mContext, "zw_text_color_light")));
            } else {
                holder.name.setText(item.getMemberName());
            }
            holder.tv.setTextColor(getResources().getColor(UIManager.getColor(mContext, "zw_res4_color_gray")));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The default member is saved only if this row's checkbox is ticked when the
                    // row is clicked. Otherwise the login goes ahead without changing the saved
                    // default.
                    if (holder.cb.isChecked()) {
                        PreferenceUtil.putInt(mContext, SDKMemberInfo.account, "default_member_id", item.getMemberId());
                    }
                    memberLogin(item.getMemberId());
                }
            });

            // Restores the tick for the chosen member on whatever view is now bound to it. It also
            // moves clickHolder to that view, so later unticking acts on the right row.
            if (clickId == item.getMemberId()) {
                holder.cb.setChecked(true);
                holder.tv.setTextColor(getResources().getColor(UIManager.getColor(mContext, "zw_res4_account_color_black")));
                clickHolder = holder;
            } else {
                holder.cb.setChecked(false);
                holder.tv.setTextColor(getResources().getColor(UIManager.getColor(mContext, "zw_res4_color_gray")));
            }
            holder.cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A CheckBox toggles itself before its click listener runs, so isChecked here
                    // already reflects the new state.
                    if (holder.cb.isChecked()) {
                        holder.tv.setTextColor(getResources().getColor(UIManager.getColor(mContext, "zw_res4_account_color_black")));
                        showMemberHintDialog(item);
                        // Unticks the previously chosen row so only one default stays ticked. This
                        // runs only after the notice dialog has been requested.
                        if (clickHolder != null) {
                            clickHolder.tv.setTextColor(getResources().getColor(UIManager.getColor(mContext, "zw_res4_color_gray")));
                            clickHolder.cb.setChecked(false);
                        }
                        clickId = item.getMemberId();
                        clickHolder = holder;
                    } else {
                        holder.tv.setTextColor(getResources().getColor(UIManager.getColor(mContext, "zw_res4_color_gray")));
                        // Unticking clears the selection entirely, so no default is kept.
                        clickHolder = null;
                        clickId = -1;
                    }
                }
            });
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The label area has no built-in toggle, so the checkbox state is flipped by
                    // hand. Otherwise it follows the same single-select rules as the checkbox
                    // listener.
                    if (holder.cb.isChecked()) {
                        holder.cb.setChecked(false);
                        holder.tv.setTextColor(getResources().getColor(UIManager.getColor(mContext, "zw_res4_color_gray")));
                        clickHolder = null;
                        clickId = -1;
                    } else {
                        holder.cb.setChecked(true);
                        holder.tv.setTextColor(getResources().getColor(UIManager.getColor(mContext, "zw_res4_account_color_black")));
                        showMemberHintDialog(item);
                        if (clickHolder != null) {
                            clickHolder.tv.setTextColor(getResources().getColor(UIManager.getColor(mContext, "zw_res4_color_gray")));
                            clickHolder.cb.setChecked(false);
                        }
                        clickHolder = holder;
                        clickId = item.getMemberId();
                    }
                }
            });
            return view;

        }

        /**
         * Resets the look of the ticked row but keeps clickId, so the create-member reload can
         * still find that member and move it to the top.
         */
        void clear() {
            if (clickHolder != null) {
                clickHolder.tv.setTextColor(getResources().getColor(UIManager.getColor(mContext, "zw_res4_color_gray")));
                clickHolder.cb.setChecked(false);
            }
            clickHolder = null;
        }
    }

    /**
     * Colours the characters from start up to, but not including, end. color is a resource id that
     * is resolved here. The span is exclusive at both ends, so text typed at its edges is not
     * coloured, and an out-of-range start or end makes setSpan throw IndexOutOfBoundsException.
     */
    private SpannableString changeTextColor(String str, int start, int end, int color) {
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
