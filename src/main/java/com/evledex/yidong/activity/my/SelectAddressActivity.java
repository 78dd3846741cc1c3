/*
 * Lets the user pick a province, then a city, then an area from a tree parsed out of the city.json
 * asset, all shown in one RecyclerView whose adapter is handed the list for the current level.
 * addressType holds that level: item clicks move it forward and refill city or area from the
 * chosen node's children, and the back icon moves it back or closes the screen at the province
 * level. The label above the list shows the path picked so far. Picking an area returns the three
 * chosen beans with RESULT_OK. initView must run before intiData, which gives the parsed list to
 * the adapter that initView creates.
 */
package com.evledex.yidong.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.evledex.yidong.R;
import com.evledex.yidong.adapter.SelectAddressAdapter;
import com.evledex.yidong.base.vc.BaseActivity;
import com.evledex.yidong.bean.SelectAddressBean;
import com.evledex.yidong.listener.OnItemClickListener;
import com.evledex.yidong.util.UmenMobclickAgentUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址
 */
public class SelectAddressActivity extends BaseActivity {
    private ImageView ivBank;
    private TextView tvTitle;
    private TextView tvSelectAddress;
    private SelectAddressAdapter adapter;
    private RecyclerView rvAddress;
    /**
     * Only the values 1, 2 and 3 are handled by the click and back listeners below.
     */
    private int addressType = 1;//1=省 2=市 3=地区
    private List<SelectAddressBean> province;//省列表
    /**
     * The same list instance is reused for every province picked; it is cleared and refilled
     * rather than replaced.
     */
    private List<SelectAddressBean> city;//城市列表
    private List<SelectAddressBean> area;//地区列表
    private SelectAddressBean provinceBean;//选择的省
    private SelectAddressBean cityBean;//选择的城市
    private SelectAddressBean areaBean;//选择的地区
    /**
     * Read from the "defaultAddress" extra and only used as the first label text; it does not
     * preselect anything in the lists.
     */
    private String defaultAddress;//默认选择的地址

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        initView();
        intiData();
    }

    private void initView() {
        defaultAddress = getIntent().getStringExtra("defaultAddress");
        ivBank = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvSelectAddress = findViewById(R.id.tv_select_accress);
        rvAddress = findViewById(R.id.rv_address);
        rvAddress.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SelectAddressAdapter(this);
        rvAddress.setAdapter(adapter);
        tvTitle.setText("选择地区");
        adapter.setmListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Each click handles only the level being shown, so position always indexes the
                // list last passed to the adapter.
                if (addressType == 1) {
                    provinceBean = province.get(position);
                    tvSelectAddress.setText(provinceBean.getValue());
                    addressType = 2;
                    // Cleared first so cities of a province picked earlier do not stay in the
                    // list.
                    city.clear();
                    city.addAll(provinceBean.getChildren());
                    adapter.setData(city);
                } else if (addressType == 2) {
                    cityBean = city.get(position);
                    // A city named 市辖区 is left out of the label, so 北京市 with 市辖区 shows just 北京市.
                    tvSelectAddress.setText(provinceBean.getValue() + (SELECTALL.equals(cityBean.getValue()) ? "" : cityBean.getValue()));
                    addressType = 3;
                    area.clear();
                    area.addAll(cityBean.getChildren());
                    adapter.setData(area);
                } else if (addressType == 3) {
                    areaBean = area.get(position);
                    // Full path, for example 北京市, 市辖区 and 东城区 gives 北京市东城区.
                    tvSelectAddress.setText(provinceBean.getValue() + (SELECTALL.equals(cityBean.getValue()) ? "" : cityBean.getValue()) + areaBean.getValue());
                    // The result carries the three chosen beans under the keys province, city and
                    // area.
                    Intent data = new Intent();
                    data.putExtra("province", provinceBean);
                    data.putExtra("city", cityBean);
                    data.putExtra("area", areaBean);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

        ivBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps up one level instead of leaving, except at the province level, where
                // it closes the screen.
                if (addressType == 1) {
                    finish();
                } else if (addressType == 2) {
                    adapter.setData(province);
                    city.addAll(provinceBean.getChildren());
                    addressType = 1;
                } else if (addressType == 3) {
                    adapter.setData(city);
                    addressType = 2;
                    // Drops the area part of the label and again leaves out 市辖区.
                    tvSelectAddress.setText(provinceBean.getValue() + (SELECTALL.equals(cityBean.getValue()) ? "" : cityBean.getValue()));
                }
            }
        });
    }
    /**
     * Instance field, so it is set when the activity is built, before any listener made in
     * initView can read it.
     */
    private final String SELECTALL = "市辖区";
    private void intiData() {
        province = new ArrayList<>();
        city = new ArrayList<>();
        area = new ArrayList<>();
        Gson gson = new GsonBuilder().create();
        // Gson parses the whole asset into a list of top-level nodes through the TypeToken; each
        // node's children hold the next level down.
        province.addAll(gson.fromJson(getFromAssets("city.json"), new TypeToken<ArrayList<SelectAddressBean>>() {
        }.getType()));
        adapter.setData(province);
        // Falls back to 未设置 when the extra is missing or empty.
        tvSelectAddress.setText(TextUtils.isEmpty(defaultAddress)?"未设置":defaultAddress);
    }


    /**
     * 将 json 文件转为 string
     */
    public String getFromAssets(String fileName) {
        String Result = "";
        BufferedReader bufReader = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            // Lines are joined with no separator; for JSON the dropped line breaks are only
            // whitespace between tokens.
            while ((line = bufReader.readLine()) != null)
                Result += line;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to open or read gives null instead of partial text.
            return null;
        } finally {
            // The reader is closed on both success and failure; an error while closing is only
            // logged.
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return Result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page name sent to the analytics helper; paired with onUmenPause in onPause under the
        // same name.
        UmenMobclickAgentUtils.onUmenResume(this, "选择地区");
    }

    @Override
    public void onPause() {
        super.onPause();
        UmenMobclickAgentUtils.onUmenPause(this, "选择地区");
    }
}
