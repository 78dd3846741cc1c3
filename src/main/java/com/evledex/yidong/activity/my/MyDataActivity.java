package com.evledex.yidong.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evledex.yidong.R;
import com.evledex.yidong.base.vc.BaseActivity;
import com.evledex.yidong.bean.BaseBean;
import com.evledex.yidong.bean.SelectAddressBean;
import com.evledex.yidong.bean.UserBean;
import com.evledex.yidong.util.ApiReqeust;
import com.evledex.yidong.util.DataConstant;
import com.evledex.yidong.util.HandlerListener;
import com.evledex.yidong.util.HandlerMessage;
import com.evledex.yidong.util.ImageLoadUtils;
import com.evledex.yidong.util.UmenMobclickAgentUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

/**
 * 个人资料
 * Shows the stored user (avatar, nickname, phone, email, address). The editors (UpdateNameActivity,
 * UpdateEmailActivity, SelectAddressActivity) only return the new value; this screen saves it through
 * app/updateUser, and once the server accepts it, writes it into the stored user and shows it.
 */
public class MyDataActivity extends BaseActivity implements View.OnClickListener {

    /** startActivityForResult request codes */
    private static final int REQUEST_UPDATE_NAME = 1;
    private static final int REQUEST_UPDATE_EMAIL = 2;
    private static final int REQUEST_SELECT_ADDRESS = 3;

    /** msg.what of the app/updateUser replies */
    private final int NET_UPDATE_NAME = 1;
    private final int NET_UPDATE_EMAIL = 2;
    private final int NET_UPDATE_ADDRESS = 3;

    /**
     * Shown for a value that is not set. UpdateEmailActivity knows this text and does not copy it into
     * its edit box.
     */
    private static final String NOT_FILLED = "未填写";
    /** A city with this value is left out of the address, as SelectAddressActivity's label does. */
    private static final String SELECTALL = "市辖区";

    /**
     * Keys of the stored user JSON (SharedPreferencesUtils.saveUserInfo) and of its "data" object.
     * Email and address are read from the JSON itself (UserBean.Data has fields but no getters for
     * them).
     */
    private static final String KEY_USER = "user";
    private static final String KEY_DATA = "data";
    private static final String KEY_NICK_NAME = "nickName";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PROVINCE = "province";
    private static final String KEY_CITY = "city";
    private static final String KEY_AREA = "area";

    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvEmail;
    private TextView tvAddress;
    private ApiReqeust apiReqeust;

    /** Values sent to the server and stored once it accepts them. */
    private String pendingName;
    private String pendingEmail;
    private SelectAddressBean[] pendingAddress;

    /**
     * Replies of app/updateUser. arg1 == -1 carries the error text; otherwise the BaseBean, whose
     * success decides whether the value is stored.
     */
    private HandlerListener mHandler = new HandlerListener() {
        @Override
        public void dispatchMessage(HandlerMessage msg) {
            dismissDialog();
            if (msg.arg1 == -1) {
                showToase((String) msg.obj);
                return;
            }
            BaseBean bean = (BaseBean) msg.obj;
            if (bean == null || !bean.success) {
                showToase(bean != null && !TextUtils.isEmpty(bean.message) ? bean.message : "修改失败");
                return;
            }
            switch (msg.what) {
                case NET_UPDATE_NAME:
                    saveUserValue(KEY_NICK_NAME, pendingName);
                    break;
                case NET_UPDATE_EMAIL:
                    saveUserValue(KEY_EMAIL, pendingEmail);
                    break;
                case NET_UPDATE_ADDRESS:
                    saveUserValue(KEY_PROVINCE, pendingAddress[0].getValue());
                    saveUserValue(KEY_CITY, pendingAddress[1].getValue());
                    saveUserValue(KEY_AREA, pendingAddress[2].getValue());
                    break;
                default:
                    break;
            }
            showToase("修改成功");
            showUser();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_data);
        initView();
        showUser();
    }

    private void initView() {
        apiReqeust = new ApiReqeust(mHandler, this);
        TextView tvTitle = findViewById(R.id.header_title);
        tvTitle.setText("个人资料");
        ivAvatar = findViewById(R.id.iv_my_data_avatar);
        tvName = findViewById(R.id.tv_my_data_name);
        tvPhone = findViewById(R.id.tv_my_data_phone);
        tvEmail = findViewById(R.id.tv_my_data_email);
        tvAddress = findViewById(R.id.tv_my_data_address);
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.layout_my_data_name).setOnClickListener(this);
        findViewById(R.id.layout_my_data_email).setOnClickListener(this);
        findViewById(R.id.layout_my_data_address).setOnClickListener(this);
    }

    /**
     * 显示用户信息. The phone is masked like on the other screens, e.g. 138****5678.
     */
    private void showUser() {
        String name = null;
        String phone = null;
        String headPortrait = null;
        UserBean user = sharedPreferencesUtils.getUserInfo();
        if (user != null && user.getData() != null) {
            name = user.getData().getNickName();
            phone = user.getData().getPhone();
            headPortrait = user.getData().getHeadPortrait();
        }
        ImageLoadUtils.loadCirclrImg(this, headPortrait, ivAvatar);
        tvName.setText(TextUtils.isEmpty(name) ? NOT_FILLED : name);
        if (TextUtils.isEmpty(phone)) {
            tvPhone.setText(NOT_FILLED);
        } else if (phone.length() >= 7) {
            tvPhone.setText(phone.substring(0, 3) + "****" + phone.substring(7));
        } else {
            tvPhone.setText(phone);
        }
        String email = readUserValue(KEY_EMAIL);
        tvEmail.setText(TextUtils.isEmpty(email) ? NOT_FILLED : email);
        String address = readAddress();
        tvAddress.setText(TextUtils.isEmpty(address) ? NOT_FILLED : address);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.layout_my_data_name:
                // UpdateNameActivity fills its box from the stored user itself.
                startActivityForResult(new Intent(this, UpdateNameActivity.class), REQUEST_UPDATE_NAME);
                break;
            case R.id.layout_my_data_email: {
                Intent intent = new Intent(this, UpdateEmailActivity.class);
                intent.putExtra("email", tvEmail.getText().toString());
                startActivityForResult(intent, REQUEST_UPDATE_EMAIL);
                break;
            }
            case R.id.layout_my_data_address: {
                Intent intent = new Intent(this, SelectAddressActivity.class);
                intent.putExtra("defaultAddress", readAddress());
                startActivityForResult(intent, REQUEST_SELECT_ADDRESS);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_UPDATE_NAME:
                pendingName = data.getStringExtra("name");
                // Same parameter name as UpdateNameActivity.updateDatas uses for the nickname.
                updateUser("nameStr", pendingName, NET_UPDATE_NAME);
                break;
            case REQUEST_UPDATE_EMAIL:
                pendingEmail = data.getStringExtra("email");
                updateUser(KEY_EMAIL, pendingEmail, NET_UPDATE_EMAIL);
                break;
            case REQUEST_SELECT_ADDRESS: {
                SelectAddressBean province = (SelectAddressBean) data.getSerializableExtra("province");
                SelectAddressBean city = (SelectAddressBean) data.getSerializableExtra("city");
                SelectAddressBean area = (SelectAddressBean) data.getSerializableExtra("area");
                pendingAddress = new SelectAddressBean[]{province, city, area};
                HashMap<String, Object> map = new HashMap<>();
                map.put(KEY_PROVINCE, province.getValue());
                map.put(KEY_CITY, city.getValue());
                map.put(KEY_AREA, area.getValue());
                updateUser(map, NET_UPDATE_ADDRESS);
                break;
            }
            default:
                break;
        }
    }

    private void updateUser(String key, String value, int what) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        updateUser(map, what);
    }

    /**
     * 修改用户信息: PUT app/updateUser with the fields of the map.
     */
    private void updateUser(HashMap<String, Object> map, int what) {
        showDialog();
        apiReqeust.putSuccessRequest(BaseBean.class, map, DataConstant.Net.UPDATE_USER_DATA, what);
    }

    /**
     * The stored user JSON, or an empty object when none is stored.
     */
    private JsonObject readUserJson() {
        Object json = sharedPreferencesUtils.getSharedPreference(KEY_USER, null);
        if (json instanceof String && !TextUtils.isEmpty((String) json)) {
            JsonElement element = JsonParser.parseString((String) json);
            if (element.isJsonObject()) {
                return element.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    /** Province, city and area of the stored user, the city left out when it is "市辖区". */
    private String readAddress() {
        String province = readUserValue(KEY_PROVINCE);
        String city = readUserValue(KEY_CITY);
        String area = readUserValue(KEY_AREA);
        return (province == null ? "" : province) + (city == null || SELECTALL.equals(city) ? "" : city)
                + (area == null ? "" : area);
    }

    private String readUserValue(String key) {
        JsonObject user = readUserJson();
        if (user.has(KEY_DATA) && user.get(KEY_DATA).isJsonObject()) {
            JsonElement value = user.getAsJsonObject(KEY_DATA).get(key);
            if (value != null && value.isJsonPrimitive()) {
                return value.getAsString();
            }
        }
        return null;
    }

    /**
     * Writes one field into the "data" object of the stored user.
     */
    private void saveUserValue(String key, String value) {
        JsonObject user = readUserJson();
        JsonObject data = user.has(KEY_DATA) && user.get(KEY_DATA).isJsonObject()
                ? user.getAsJsonObject(KEY_DATA) : new JsonObject();
        data.addProperty(key, value);
        user.add(KEY_DATA, data);
        sharedPreferencesUtils.saveUserInfo(user.toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        UmenMobclickAgentUtils.onUmenResume(this, "个人资料");
    }

    @Override
    public void onPause() {
        super.onPause();
        UmenMobclickAgentUtils.onUmenPause(this, "个人资料");
    }
}
