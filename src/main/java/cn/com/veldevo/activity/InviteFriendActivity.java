/*
 * Lets the user pick phone contacts and invite them by SMS. On creation it loads one entry per
 * contact phone row with a non-empty number into a list of maps and shows them through
 * InviteFriendAdapter. Each map holds the name, number, photo bitmap and a selected flag. The
 * adapter reports picks and cancels through selectPerson, which appends or removes "name," in the
 * text field and keeps mSelectData in step. Text typed after the last comma filters the loaded
 * list by name, and clearing the field reloads all contacts and drops the selection. The title-bar
 * button joins the selected numbers into an smsto URI and opens the SMS app with a fixed
 * invitation text.
 */
package cn.com.veldevo.activity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;
import cn.com.veldevo.adapter.InviteFriendAdapter;
import cn.com.veldevo.interfaces.InviteFriendCallback;
import cn.com.veldevo.view.HeaderTitleLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请好友
 *
 */
@ContentView(R.layout.invite_friend)
public class InviteFriendActivity extends BaseActivity implements InviteFriendCallback {

    /**
     * Page name for the analytics start and end calls in onResume and onPause.
     */
    private final String TAG = "InviteFriendActivity";
    //Layout
    @ViewInject(R.id.et_keyword)
    private EditText etPerson;
    @ViewInject(R.id.listview)
    private ListView mListView;
    @ViewInject(R.id.titleLayout)
    private HeaderTitleLayout mTitleLayout;
    //Data
    private List<Map<String,Object>> data;
    private InviteFriendAdapter mAdapter;
    /**
     * Rows the user has picked. The list is created lazily on the first selectPerson call, so it
     * stays null until then; both the invite button and the text watcher check for that.
     */
    private List<Map<String,Object>> mSelectData;
    private Context mContext;
    /**
     * Raised around the setText in the select branch so afterTextChanged skips that edit and does
     * not filter the list by the name just appended. The cancel branch does not raise it, so the
     * watcher runs on that edit.
     */
    private boolean isCodeChaget = false;
    /**
     * Type values that the adapter passes to selectPerson to say whether a row was picked or
     * cancelled.
     */
    public static final String mSelect = "select";
    public static final String mCancel = "cancel";
    /*
     * 读取通讯录属性的基本共享常量
     */
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    private static final int PHONES_NUMBER_INDEX = 1;
    private static final int PHONES_PHOTO_ID_INDEX = 2;
    private static final int PHONES_CONTACT_ID_INDEX = 3;
    /*
     *通讯录ContentProvider查询参数
     */
    private static final String[] PHONES_PROJECTION = new String[] {
            "display_name", "data1", "photo_id", "contact_id" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No setContentView call appears here because the layout comes from the @ContentView
        // annotation on the class, which ViewUtils.inject applies along with the field bindings.
        ViewUtils.inject(this);
        mContext = this;
        data = new ArrayList<Map<String, Object>>();
        // The adapter must be created and set before getPhoneContacts runs, because that method
        // calls mAdapter.notifyDataSetChanged.
        mAdapter = new InviteFriendAdapter(mContext, data);
        mAdapter.setmInviteFriendCallback(this);
        mListView.setAdapter(mAdapter);
        // 初始化标题栏
        mTitleLayout.showTitle(getResources().getString(R.string.invite_friend_title));
        getPhoneContacts();
        mTitleLayout.showRightTextButton("邀请", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = "";
                // Inviting requires both a non-empty text field and a non-empty selection; either
                // one missing shows the same prompt.
                if (etPerson.getText().toString().equals("")) {
                    Toast.makeText(mContext,"请选择邀请的联系人",Toast.LENGTH_LONG).show();
                } else {
                    if (mSelectData == null || mSelectData.size() == 0) {
                        Toast.makeText(mContext,"请选择邀请的联系人",Toast.LENGTH_LONG).show();
                    } else {
                        if(mSelectData !=null&&mSelectData.size()>0){
                            // Each number has every "+86" removed and gets a ";" appended. For
                            // example, "+86123" and "456" give "123;456;".
                            for (int i = 0; i < mSelectData.size(); i++) {
                                Map<String, Object> map = mSelectData.get(i);
                                if(map.get("phoneNumber").toString().indexOf("+86")!=-1){
                                    phone += (map.get("phoneNumber").toString().replaceAll("\\+86", "") + ";");
                                }else{
                                    phone += (map.get("phoneNumber").toString() + ";");
                                }
                            }
                        }
                        // The selection is non-empty here, so phone ends with ";" and the
                        // substring only drops that trailing separator, giving "smsto:123;456".
                        String smsto = "smsto:" + phone.substring(0,phone.length()-1);
                        Uri smsUri = Uri.parse(smsto);
                        // ACTION_SENDTO with an smsto URI opens an SMS app addressed to those
                        // recipients. The "sms_body" extra pre-fills the invitation text.
                        Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
                        intent.putExtra("sms_body",getResources().getString(R.string.invite_friend_context));
                        startActivity(intent);
                    }
                }
            }
        }, getResources().getColor(R.color.white));
        etPerson.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips edits made by selectPerson's select branch; only user typing and cancel
                // edits get past this check.
                if (!isCodeChaget) {
                    if (s.toString().equals("")) {
                        // 输入清空时重新加载联系人
                        data.clear();
                        if (mSelectData != null) {
                            mSelectData.clear();
                        }
                        getPhoneContacts();
                    } else {
                        // The keyword is the text after the last comma. With "Alice,Bo" the
                        // keyword is "Bo". With "Alice," it is "", and since indexOf("") returns
                        // 0, no row is removed.
                        String keyword = s.toString().substring(s.toString().lastIndexOf(",") + 1);
                        if(data != null && data.size() > 0){
                            // The loop walks backwards so that removing an entry does not shift
                            // the indexes still to be visited.
                            for (int i = data.size() - 1; i >= 0; i--) {
                                //遍历 找到要删除的
                                Map<String,Object> map = data.get(i);
                                String contactName = map.get("contactName").toString();
                                // Entries whose name does not contain the text typed after the
                                // last picked name are removed
                                // from data. Filtering adds up across edits, and removed entries
                                // only come back when the field is cleared and the contacts are
                                // reloaded.
                                if(contactName.indexOf(keyword) ==-1){
                                    data.remove(map);
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                }
            }
        });
        // Same analytics setup as other screens: debug mode on and automatic activity timing off,
        // so the manual page calls below do the timing.
        MobclickAgent.setDebugMode( true );
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig( mContext );
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG); //保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }


    /**得到手机通讯录联系人信息**/
    private void getPhoneContacts() {
        // Appends to data without clearing it, so callers that reload must clear data first, as
        // afterTextChanged does. A contact with several numbers yields one entry per number.
        ContentResolver resolver = mContext.getContentResolver();

        // 获取手机联系人
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                Map<String,Object> map = new HashMap<String,Object>();
                //得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                //当手机号码为空的或者为空字段 跳过当前循环
                if (TextUtils.isEmpty(phoneNumber))
                    continue;
                //得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);

                //得到联系人ID
                Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);

                //得到联系人头像ID
                Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);

                //得到联系人头像Bitamp
                Bitmap contactPhoto = null;

                //photoid 大于0 表示联系人有头像 如果没有给此人设置头像则给他一个默认的
                if(photoid > 0 ) {
                    try{
                        Uri uri =ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,contactid);
                        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
                        contactPhoto = BitmapFactory.decodeStream(input);
                    }catch (Exception e) {
                        contactPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.icon_nologin);
                    }
                } else {
                    contactPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.icon_nologin);
                }
                map.put("contactName", contactName);
                map.put("phoneNumber", phoneNumber);
                map.put("contactPhoto", contactPhoto);
                map.put("selectType", false);
                data.add(map);
            }
            // The adapter is notified once after the whole cursor has been read, and only then is
            // the cursor closed.
            mAdapter.notifyDataSetChanged();
            phoneCursor.close();
        }
    }

    /**得到手机SIM卡联系人人信息**/
    private void getSIMContacts() {
        ContentResolver resolver = mContext.getContentResolver();
        // 获取Sims卡联系人
        Uri uri = Uri.parse("content://icc/adn");
        Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null, null);

        if (phoneCursor != null) {
            Map<String,Object> map = null;
            while (phoneCursor.moveToNext()) {

                //得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                //当手机号码为空的或者为空字段 跳过当前循环
                if (TextUtils.isEmpty(phoneNumber))
                    continue;
                //得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                //Sim卡中没有联系人头像
                //到联系人头像Bitamp
                Bitmap contactPhoto = null;
                contactPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.icon_nologin);
                map.put("contactName", contactName);
                map.put("phoneNumber", phoneNumber);
                map.put("contactPhoto", contactPhoto);
                map.put("selectType", false);
                data.add(map);
            }
            phoneCursor.close();
        }
    }
    /**
     * Called by the adapter. The position indexes the current data list, which may already be
     * filtered, so it must come from that same list.
     */
    @Override
    public void selectPerson(Map<String,Object> map, String type, int position) {
        if(mSelectData == null){
            mSelectData = new ArrayList<Map<String, Object>>();
        }
        if(mSelect.equals(type)){
            String temp = etPerson.getText().toString();
            // Appending "name," keeps the comma-separated form that afterTextChanged uses to find
            // the keyword, for example "Alice,Bob,".
            temp += map.get("contactName").toString() + ",";
            isCodeChaget = true;
            etPerson.setText(temp);
            etPerson.setFocusable(true);
            etPerson.setSelection(temp.length());
            mSelectData.add(map);
            // Marks the row as picked; notifyDataSetChanged is not called here.
            data.get(position).put("selectType", true);
            isCodeChaget = false;
        }else if(mCancel.equals(type)){
            String temp = etPerson.getText().toString();
            // Removes the "name," token of the cancelled contact from the field text.
            temp = temp.replace(map.get("contactName").toString() + ",", "");
            if(mSelectData.size() == 1){
                isCodeChaget = false;
            }
            etPerson.setText(temp);
            etPerson.setFocusable(true);
            etPerson.setFadingEdgeLength(temp.length());
            // Removes the first entry equal to the given map from the selection.
            mSelectData.remove(map);
            etPerson.setSelection(temp.length());
            // Clears the picked flag on the row at the same position the adapter reported.
            data.get(position).put("selectType", false);
        }
    }

}
