/*
 * Shows a debug screen where a tester picks one of four ad categories with check boxes, then a
 * style and a filter item (a style code plus a click action) for it, and saves that choice through
 * HCDebugUtil. onCreate builds the screen only when the global config's isAdTest, read by
 * reflection, returns true; otherwise the activity finishes at once. Setup runs in a fixed order:
 * it binds the views and adapters, builds the hard-coded style and filter tables, fills each
 * category with its first style's filters, and then replays the last saved JSON onto the widgets.
 * Picking a style swaps that category's filter list through a "category_style" key. Saving happens
 * from the back view and again in onDestroy. It writes both the query parameters and a nested JSON
 * copy of the widget state, which restoreSavedConfig reads back.
 */
package com.elravo.sdk.debug.external;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elravo.sdk.business.engine.EngineContext;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The four categories go through parallel code paths keyed by the labels 开屏, 原生, 插屏 and 激励视频.
 * Those labels serve as categoryOptions keys, as the prefix of filterOptions keys, as the saved
 * ad_scene value and as switch cases in several methods. Renaming one label means changing every
 * one of those places, or that category silently stops matching.
 */
public class AdTestActivity extends Activity {
    /**
     * Clicking the back control saves, shows a toast and finishes. It stays null, and gets no
     * listener, when the layout has no view with that id.
     */
    private TextView backView;

    /**
     * Each category's check box enables that category's two spinners. The listeners keep at most
     * one box checked, and the checked box decides which category saveConfig, getSelectedFilter
     * and buildConfigJson read.
     */
    private CheckBox splashCheckBox;
    /**
     * Category spinners list style names from categoryOptions. Choosing one calls
     * onCategorySelected, which reloads the matching filter spinner.
     */
    private Spinner splashCategorySpinner;
    /**
     * Filter spinners list AdFilterItem entries. They have no selection listener; their position
     * is read only when saving.
     */
    private Spinner splashFilterSpinner;
    private CheckBox nativeCheckBox;
    private Spinner nativeCategorySpinner;
    private Spinner nativeFilterSpinner;
    private CheckBox interstitialCheckBox;
    private Spinner interstitialCategorySpinner;
    private Spinner interstitialFilterSpinner;
    private CheckBox rewardCheckBox;
    private Spinner rewardCategorySpinner;
    private Spinner rewardFilterSpinner;

    /**
     * Maps a category label to its style names, e.g. "原生" maps to five names. List order equals
     * spinner position order, which is how onCategorySelected turns a position back into a style.
     */
    private Map<String, List<String>> categoryOptions; // 广告样式选项
    /**
     * Keyed by category label plus "_" plus style name, e.g. "插屏_横版图文". Every list built in
     * loadOptionData holds one "tab" item followed by one "download" item.
     */
    private Map<String, List<AdFilterItem>> filterOptions; // 广告筛选选项

    // 分类选择器的适配器
    private SimpleTextAdapter splashCategoryAdapter;
    private SimpleTextAdapter nativeCategoryAdapter;
    private SimpleTextAdapter interstitialCategoryAdapter;
    private SimpleTextAdapter rewardCategoryAdapter;

    /**
     * Filter adapters get no data when created. populateInitialAdapters, onCategorySelected and
     * updateFilterAdapter later swap in a list taken from filterOptions.
     */
    private SimpleTextAdapter splashFilterAdapter;
    private SimpleTextAdapter nativeFilterAdapter;
    private SimpleTextAdapter interstitialFilterAdapter;
    private SimpleTextAdapter rewardFilterAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The && short-circuit keeps the reflective call from running on a null config. The call
        // invokes isAdTest with no arguments and descriptor "()Z".
        if (EngineContext.getGlobalConfig() != null && (Boolean) ReflectInvoker.invoke(EngineContext.getGlobalConfig(), new Object[0], "com.elravo.api.GlobalConfig", "isAdTest", "()Z")) {
            // Widgets looked up later in this layout are each null-checked before use, so a view
            // that is not found only leaves its own part inactive.
            setContentView(ResourceUtil.getLayoutId("noah_activity_ad_test_external"));
            HCDebugUtil.init();
            setupViews();
        } else {
            // No layout or tables are built for this instance, so categoryOptions stays null.
            finish();
        }
    }

    /**
     * Order matters. bindViews creates the adapters that populateInitialAdapters fills, and
     * loadOptionData must build the maps before that fill reads them. restoreSavedConfig runs last
     * so its saved selections replace the first-style defaults rather than being overwritten by
     * them.
     */
    private void setupViews() {
        // 绑定控件并初始化适配器
        bindViews();
        // 构建样式与筛选项数据
        loadOptionData();
        // 预填充各分类的初始选项与筛选项
        populateInitialAdapters();
        // 再恢复本地保存的已选项
        restoreSavedConfig();
    }

    /**
     * All spinners start disabled, and only a check box listener enables them. The listeners
     * therefore have to be attached here, before restoreSavedConfig calls setChecked(true), for
     * the restored category to become editable.
     */
    private void bindViews() {
        // 开屏
        splashCheckBox = findViewById(ResourceUtil.getViewId("noah_external_splash_cbx"));
        splashCategorySpinner = findViewById(ResourceUtil.getViewId("noah_hc_external_splash_spAdCategory"));
        splashFilterSpinner = findViewById(ResourceUtil.getViewId("noah_hc_external_splash_spAdFilter"));
        // 原生
        nativeCheckBox = findViewById(ResourceUtil.getViewId("noah_external_native_cbx"));
        nativeCategorySpinner = findViewById(ResourceUtil.getViewId("noah_hc_external_native_spAdCategory"));
        nativeFilterSpinner = findViewById(ResourceUtil.getViewId("noah_hc_external_native_spAdFilter"));
        // 插屏
        interstitialCheckBox = findViewById(ResourceUtil.getViewId("noah_external_interstital_cbx"));
        interstitialCategorySpinner = findViewById(ResourceUtil.getViewId("noah_hc_external_interstital_spAdCategory"));
        interstitialFilterSpinner = findViewById(ResourceUtil.getViewId("noah_hc_external_interstital_spAdFilter"));
        // 激励视频
        rewardCheckBox = findViewById(ResourceUtil.getViewId("noah_external_reward_cbx"));
        rewardCategorySpinner = findViewById(ResourceUtil.getViewId("noah_hc_external_reward_spAdCategory"));
        rewardFilterSpinner = findViewById(ResourceUtil.getViewId("noah_hc_external_reward_spAdFilter"));

        // 设置点击事件
        backView = findViewById(ResourceUtil.getViewId("noah_viewBack"));
        if (null != backView) {
            // saveAndFinish only saves and shows the toast. The finish() call after it closes the
            // screen, and onDestroy then runs saveConfig as well.
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveAndFinish();
                    finish();
                }
            });
        }
        // 默认全部禁用
        if (null != splashCategorySpinner) {
            splashCategorySpinner.setEnabled(false);
        }
        if (null != splashFilterSpinner) {
            splashFilterSpinner.setEnabled(false);
        }
        if (null != nativeCategorySpinner) {
            nativeCategorySpinner.setEnabled(false);
        }
        if (null != nativeFilterSpinner) {
            nativeFilterSpinner.setEnabled(false);
        }
        if (null != interstitialCategorySpinner) {
            interstitialCategorySpinner.setEnabled(false);
        }
        if (null != interstitialFilterSpinner) {
            interstitialFilterSpinner.setEnabled(false);
        }
        if (null != rewardCategorySpinner) {
            rewardCategorySpinner.setEnabled(false);
        }
        if (null != rewardFilterSpinner) {
            rewardFilterSpinner.setEnabled(false);
        }
        // 开屏
        if (null != splashCheckBox) {
            // Checking this box enables its spinners and unchecks the other three boxes. Each
            // uncheck fires that box's own listener with false, which disables its spinners.
            // CompoundButton notifies only on a real state change, so boxes that were already
            // unchecked trigger nothing further.
            splashCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (null != splashCategorySpinner) {
                        splashCategorySpinner.setEnabled(isChecked);
                    }
                    if (null != splashFilterSpinner) {
                        splashFilterSpinner.setEnabled(isChecked);
                    }
                    // Unchecking a box only disables its spinners; their selected style and filter
                    // stay as they were.
                    if (isChecked) {
                        if (null != nativeCheckBox) {
                            nativeCheckBox.setChecked(false);
                        }
                        if (null != interstitialCheckBox) {
                            interstitialCheckBox.setChecked(false);
                        }
                        if (null != rewardCheckBox) {
                            rewardCheckBox.setChecked(false);
                        }
                    }
                }
            });
        }
        // 原生
        if (null != nativeCheckBox) {
            // Same pattern as the splash listener, applied to the native spinners, and it unchecks
            // the splash, interstitial and reward boxes.
            nativeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (null != nativeCategorySpinner) {
                        nativeCategorySpinner.setEnabled(isChecked);
                    }
                    if (null != nativeFilterSpinner) {
                        nativeFilterSpinner.setEnabled(isChecked);
                    }
                    if (isChecked) {
                        if (null != splashCheckBox) {
                            splashCheckBox.setChecked(false);
                        }
                        if (null != interstitialCheckBox) {
                            interstitialCheckBox.setChecked(false);
                        }
                        if (null != rewardCheckBox) {
                            rewardCheckBox.setChecked(false);
                        }
                    }
                }
            });
        }
        // 插屏
        if (null != interstitialCheckBox) {
            // Same pattern for the interstitial spinners, and it unchecks the splash, native and
            // reward boxes.
            interstitialCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (null != interstitialCategorySpinner) {
                        interstitialCategorySpinner.setEnabled(isChecked);
                    }
                    if (null != interstitialFilterSpinner) {
                        interstitialFilterSpinner.setEnabled(isChecked);
                    }
                    if (isChecked) {
                        if (null != splashCheckBox) {
                            splashCheckBox.setChecked(false);
                        }
                        if (null != nativeCheckBox) {
                            nativeCheckBox.setChecked(false);
                        }
                        if (null != rewardCheckBox) {
                            rewardCheckBox.setChecked(false);
                        }
                    }
                }
            });
        }
        // 激励视频
        if (null != rewardCheckBox) {
            // Same pattern for the reward spinners, and it unchecks the splash, native and
            // interstitial boxes.
            rewardCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (null != rewardCategorySpinner) {
                        rewardCategorySpinner.setEnabled(isChecked);
                    }
                    if (null != rewardFilterSpinner) {
                        rewardFilterSpinner.setEnabled(isChecked);
                    }
                    if (isChecked) {
                        if (null != splashCheckBox) {
                            splashCheckBox.setChecked(false);
                        }
                        if (null != nativeCheckBox) {
                            nativeCheckBox.setChecked(false);
                        }
                        if (null != interstitialCheckBox) {
                            interstitialCheckBox.setChecked(false);
                        }
                    }
                }
            });
        }

        // 初始化各个Spinner的适配器
        setupAdapters();
    }

    /**
     * Each category spinner gets its own String-binding adapter and a listener that passes the
     * chosen position together with the category label. Each filter spinner gets an
     * AdFilterItem-binding adapter. No data is set here; populateInitialAdapters supplies it.
     */
    private void setupAdapters() {
        // 开屏
        if (null != splashCategorySpinner) {
            splashCategoryAdapter = createCategoryAdapter();
            splashCategorySpinner.setAdapter(splashCategoryAdapter);
            // A Spinner reports its first selection after layout as well as later user picks.
            // onCategorySelected therefore also runs for the starting position of each category
            // once the screen is shown.
            splashCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The label passed here must equal a categoryOptions key; onCategorySelected
                    // returns without change for any other label.
                    onCategorySelected("开屏", i);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }

        // 原生
        if (null != nativeCategorySpinner) {
            nativeCategoryAdapter = createCategoryAdapter();
            nativeCategorySpinner.setAdapter(nativeCategoryAdapter);
            nativeCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    onCategorySelected("原生", i);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }

        // 插屏
        if (null != interstitialCategorySpinner) {
            interstitialCategoryAdapter = createCategoryAdapter();
            interstitialCategorySpinner.setAdapter(interstitialCategoryAdapter);
            interstitialCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    onCategorySelected("插屏", i);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }

        // 激励视频
        if (null != rewardCategorySpinner) {
            rewardCategoryAdapter = createCategoryAdapter();
            rewardCategorySpinner.setAdapter(rewardCategoryAdapter);
            rewardCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    onCategorySelected("激励视频", i);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }

        // 筛选适配器（不绑定监听）
        if (null != splashFilterSpinner) {
            splashFilterAdapter = createFilterAdapter();
            splashFilterSpinner.setAdapter(splashFilterAdapter);
        }
        if (null != nativeFilterSpinner) {
            nativeFilterAdapter = createFilterAdapter();
            nativeFilterSpinner.setAdapter(nativeFilterAdapter);
        }
        if (null != interstitialFilterSpinner) {
            interstitialFilterAdapter = createFilterAdapter();
            interstitialFilterSpinner.setAdapter(interstitialFilterAdapter);
        }
        if (null != rewardFilterSpinner) {
            rewardFilterAdapter = createFilterAdapter();
            rewardFilterSpinner.setAdapter(rewardFilterAdapter);
        }
    }


    /**
     * Binds only String items, so this adapter is meant for the style lists from categoryOptions;
     * any other item type leaves its row text unset.
     */
    private SimpleTextAdapter createCategoryAdapter() {
        return new SimpleTextAdapter() {
            @Override
            protected void bindItem(int position, Object item, SimpleTextAdapter.TextViewHolder holder) {
                if (item instanceof String && holder instanceof SimpleTextAdapter.TextViewHolder) {
                    TextView textView = holder.getTextView();
                    if (null != textView) {
                        textView.setText((String) item);
                    }
                }
            }
        };
    }

    /**
     * Binds only AdFilterItem items. The row shows a label derived from the action, and the style
     * code is not displayed.
     */
    private SimpleTextAdapter createFilterAdapter() {
        return new SimpleTextAdapter() {
            @Override
            protected void bindItem(int position, Object item, SimpleTextAdapter.TextViewHolder holder) {
                if (item instanceof AdFilterItem && holder instanceof SimpleTextAdapter.TextViewHolder) {
                    TextView textView = holder.getTextView();
                    if (null != textView) {
                        // 显示更友好的中文名称
                        AdFilterItem filterItem = (AdFilterItem) item;
                        String displayText = "";
                        // Example: an item ("95", "tab") shows 落地页 and ("96", "download") shows
                        // 下载. Any other action is shown as its own text.
                        if ("tab".equals(filterItem.action)) {
                            displayText = "落地页";
                        } else if ("download".equals(filterItem.action)) {
                            displayText = "下载";
                        } else {
                            displayText = filterItem.action; // 默认显示原始值
                        }
                        textView.setText(displayText);
                    }
                }
            }
        };
    }

    /**
     * 构建各分类的样式列表，以及“分类_样式”对应的筛选项
     */
    private void loadOptionData() {
        // Both maps are recreated, so any earlier contents are dropped. Each style name added to a
        // category list must also appear as the suffix of a filterOptions key; otherwise selecting
        // that style leaves the filter spinner unchanged.
        categoryOptions = new HashMap<>();
        filterOptions = new HashMap<>();

        // 开屏
        List<String> splashStyles = new ArrayList<>();
        splashStyles.add("竖版视频");
        splashStyles.add("竖版图文");
        categoryOptions.put("开屏", splashStyles);
        List<AdFilterItem> splashVerticalVideo = new ArrayList<>();
        // The constructor takes (style, action): the first value is the style code later saved and
        // sent as the "style" query value, the second is the click action.
        splashVerticalVideo.add(new AdFilterItem("92", "tab"));
        splashVerticalVideo.add(new AdFilterItem("92", "download"));
        filterOptions.put("开屏_竖版视频", splashVerticalVideo);
        List<AdFilterItem> splashVerticalImage = new ArrayList<>();
        splashVerticalImage.add(new AdFilterItem("95", "tab"));
        splashVerticalImage.add(new AdFilterItem("96", "download"));
        filterOptions.put("开屏_竖版图文", splashVerticalImage);

        // 原生
        List<String> nativeStyles = new ArrayList<>();
        nativeStyles.add("竖版视频");
        nativeStyles.add("横版视频");
        nativeStyles.add("竖版图文");
        nativeStyles.add("横版图文");
        nativeStyles.add("三图");
        categoryOptions.put("原生", nativeStyles);
        List<AdFilterItem> nativeVerticalVideo = new ArrayList<>();
        // Several codes are shared between keys; for example, the native and interstitial
        // vertical-video lists both hold "75" and "76".
        nativeVerticalVideo.add(new AdFilterItem("75", "tab"));
        nativeVerticalVideo.add(new AdFilterItem("76", "download"));
        filterOptions.put("原生_竖版视频", nativeVerticalVideo);
        List<AdFilterItem> nativeHorizontalVideo = new ArrayList<>();
        nativeHorizontalVideo.add(new AdFilterItem("73", "tab"));
        nativeHorizontalVideo.add(new AdFilterItem("74", "download"));
        filterOptions.put("原生_横版视频", nativeHorizontalVideo);
        List<AdFilterItem> nativeVerticalImage = new ArrayList<>();
        nativeVerticalImage.add(new AdFilterItem("99", "tab"));
        nativeVerticalImage.add(new AdFilterItem("100", "download"));
        filterOptions.put("原生_竖版图文", nativeVerticalImage);
        List<AdFilterItem> nativeHorizontalImage = new ArrayList<>();
        nativeHorizontalImage.add(new AdFilterItem("1", "tab"));
        nativeHorizontalImage.add(new AdFilterItem("4", "download"));
        filterOptions.put("原生_横版图文", nativeHorizontalImage);
        List<AdFilterItem> nativeThreeImages = new ArrayList<>();
        nativeThreeImages.add(new AdFilterItem("63", "tab"));
        nativeThreeImages.add(new AdFilterItem("66", "download"));
        filterOptions.put("原生_三图", nativeThreeImages);

        // 插屏
        List<String> interstitialStyles = new ArrayList<>();
        interstitialStyles.add("竖版视频");
        interstitialStyles.add("横版视频");
        interstitialStyles.add("竖版图文");
        interstitialStyles.add("横版图文");
        categoryOptions.put("插屏", interstitialStyles);
        List<AdFilterItem> interstitialVerticalVideo = new ArrayList<>();
        interstitialVerticalVideo.add(new AdFilterItem("75", "tab"));
        interstitialVerticalVideo.add(new AdFilterItem("76", "download"));
        filterOptions.put("插屏_竖版视频", interstitialVerticalVideo);
        List<AdFilterItem> interstitialHorizontalVideo = new ArrayList<>();
        interstitialHorizontalVideo.add(new AdFilterItem("73", "tab"));
        interstitialHorizontalVideo.add(new AdFilterItem("74", "download"));
        filterOptions.put("插屏_横版视频", interstitialHorizontalVideo);
        List<AdFilterItem> interstitialVerticalImage = new ArrayList<>();
        interstitialVerticalImage.add(new AdFilterItem("99", "tab"));
        interstitialVerticalImage.add(new AdFilterItem("100", "download"));
        filterOptions.put("插屏_竖版图文", interstitialVerticalImage);
        List<AdFilterItem> interstitialHorizontalImage = new ArrayList<>();
        interstitialHorizontalImage.add(new AdFilterItem("61", "tab"));
        interstitialHorizontalImage.add(new AdFilterItem("64", "download"));
        filterOptions.put("插屏_横版图文", interstitialHorizontalImage);

        // 激励视频
        List<String> rewardStyles = new ArrayList<>();
        rewardStyles.add("竖版视频");
        rewardStyles.add("横版视频");
        rewardStyles.add("竖版图文");
        rewardStyles.add("横版图文");
        categoryOptions.put("激励视频", rewardStyles);
        List<AdFilterItem> rewardVerticalVideo = new ArrayList<>();
        rewardVerticalVideo.add(new AdFilterItem("71", "tab"));
        rewardVerticalVideo.add(new AdFilterItem("72", "download"));
        filterOptions.put("激励视频_竖版视频", rewardVerticalVideo);
        List<AdFilterItem> rewardHorizontalVideo = new ArrayList<>();
        rewardHorizontalVideo.add(new AdFilterItem("24", "tab"));
        rewardHorizontalVideo.add(new AdFilterItem("25", "download"));
        filterOptions.put("激励视频_横版视频", rewardHorizontalVideo);
        List<AdFilterItem> rewardVerticalImage = new ArrayList<>();
        rewardVerticalImage.add(new AdFilterItem("95", "tab"));
        rewardVerticalImage.add(new AdFilterItem("96", "download"));
        filterOptions.put("激励视频_竖版图文", rewardVerticalImage);
        List<AdFilterItem> rewardHorizontalImage = new ArrayList<>();
        rewardHorizontalImage.add(new AdFilterItem("61", "tab"));
        rewardHorizontalImage.add(new AdFilterItem("64", "download"));
        filterOptions.put("激励视频_横版图文", rewardHorizontalImage);
    }


    /**
     * Reads the text last written by saveConfig. It is an outer object whose config_data is itself
     * a JSON string with ad_scene, ad_style and ad_filter, and ad_filter is again a JSON string
     * holding action and style. Any exception is caught and printed, which stops the restore at
     * that point.
     */
    private void restoreSavedConfig() {
        try {
            String jsonData = HCDebugUtil.getHCDebugApiConfig(this);
            // Nothing has been saved yet, so the first-style defaults from populateInitialAdapters
            // stay in place.
            if (jsonData == null || jsonData.isEmpty()) {
                return;
            }
            JSONObject mainObject = new JSONObject(jsonData);
            // optString yields "" for a missing key, which the empty check below treats the same
            // as nothing saved.
            String configData = mainObject.optString("config_data");
            if (configData == null || configData.isEmpty()) {
                return;
            }
            JSONObject configObject = new JSONObject(configData);
            String adScene = configObject.optString("ad_scene");
            // An empty scene means no box was checked at save time, because buildConfigJson then
            // returns "{}"; nothing is checked. A label outside the four cases also falls through
            // unchecked.
            if (!adScene.isEmpty()) {
                switch (adScene) {
                    case "开屏":
                        // setChecked(true) fires the listener set in bindViews, which enables this
                        // category's spinners and unchecks the others.
                        splashCheckBox.setChecked(true);
                        break;
                    case "原生":
                        nativeCheckBox.setChecked(true);
                        break;
                    case "插屏":
                        interstitialCheckBox.setChecked(true);
                        break;
                    case "激励视频":
                        rewardCheckBox.setChecked(true);
                        break;
                }
            }
            // 获取广告样式和筛选配置
            String adStyle = configObject.optString("ad_style");
            String adFilter = configObject.optString("ad_filter");

            // Both values must be present. A saved ad_filter of "{}", written when no filter
            // position was valid, still passes; it yields an item with empty style and action that
            // matches no entry, so the filter spinner keeps its current choice.
            if (adStyle != null && !adStyle.isEmpty() && adFilter != null && !adFilter.isEmpty()) {
                JSONObject filterObject = new JSONObject(adFilter);
                String action = filterObject.optString("action");
                String style = filterObject.optString("style");
                // Example: ad_filter {"action":"download","style":"96"} becomes AdFilterItem("96",
                // "download"), matching the constructor's (style, action) order.
                AdFilterItem filterItem = new AdFilterItem(style, action);
                // Within each case, the style is selected first, and then updateFilterAdapter
                // loads that style's filters directly. The filter search that follows therefore
                // runs over the restored style's items, not the first style's, without relying on
                // the spinner's own selection callback.
                switch (adScene) {
                    case "开屏":
                        selectSpinnerItem(splashCategorySpinner, splashCategoryAdapter, adStyle);
                        updateFilterAdapter("开屏", adStyle);
                        selectSpinnerFilter(splashFilterSpinner, splashFilterAdapter, filterItem);
                        break;
                    case "原生":
                        selectSpinnerItem(nativeCategorySpinner, nativeCategoryAdapter, adStyle);
                        updateFilterAdapter("原生", adStyle);
                        selectSpinnerFilter(nativeFilterSpinner, nativeFilterAdapter, filterItem);
                        break;
                    case "插屏":
                        selectSpinnerItem(interstitialCategorySpinner, interstitialCategoryAdapter, adStyle);
                        updateFilterAdapter("插屏", adStyle);
                        selectSpinnerFilter(interstitialFilterSpinner, interstitialFilterAdapter, filterItem);
                        break;
                    case "激励视频":
                        selectSpinnerItem(rewardCategorySpinner, rewardCategoryAdapter, adStyle);
                        updateFilterAdapter("激励视频", adStyle);
                        selectSpinnerFilter(rewardFilterSpinner, rewardFilterAdapter, filterItem);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: category 激励视频 with style 横版视频 gives the key "激励视频_横版视频" and the list [("24","tab"),
     * ("25","download")]. An unknown key or category leaves every adapter as it was.
     */
    private void updateFilterAdapter(String adCategory, String adStyle) {
        String key = adCategory + "_" + adStyle;
        List<AdFilterItem> filterList = filterOptions.get(key);
        if (null != filterList) {
            switch (adCategory) {
                case "开屏":
                    if (null != splashFilterAdapter) {
                        splashFilterAdapter.setAdapterData(filterList);
                        splashFilterAdapter.notifyDataSetChanged();
                    }
                    break;
                case "原生":
                    if (null != nativeFilterAdapter) {
                        nativeFilterAdapter.setAdapterData(filterList);
                        nativeFilterAdapter.notifyDataSetChanged();
                    }
                    break;
                case "插屏":
                    if (null != interstitialFilterAdapter) {
                        interstitialFilterAdapter.setAdapterData(filterList);
                        interstitialFilterAdapter.notifyDataSetChanged();
                    }
                    break;
                case "激励视频":
                    if (null != rewardFilterAdapter) {
                        rewardFilterAdapter.setAdapterData(filterList);
                        rewardFilterAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * 在指定的Spinner中选择对应的项
     *
     * @param spinner Spinner控件
     * @param adapter 适配器
     * @param value   要选择的值
     */
    private void selectSpinnerItem(Spinner spinner, SimpleTextAdapter adapter, String value) {
        // A null spinner, adapter or value, or a value matching no item, leaves the current
        // selection unchanged.
        if (null == spinner || null == adapter || null == value) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Category items are Strings, so toString is the style name itself; the first match
            // sets the position and ends the search.
            if (null != item && value.equals(item.toString())) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * 在指定的筛选Spinner中选择对应的筛选项
     *
     * @param spinner    Spinner控件
     * @param adapter    适配器
     * @param filterItem 要选择的筛选项
     */
    private void selectSpinnerFilter(Spinner spinner, SimpleTextAdapter adapter, AdFilterItem filterItem) {
        if (null == spinner || null == adapter || null == filterItem) {
            return;
        }
        // Items that are not AdFilterItem are skipped rather than cast.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof AdFilterItem) {
                AdFilterItem otherItem = (AdFilterItem) item;
                // Both style and action must match. Items in one list share an action with no
                // other item, but matching on both also keeps a saved item from another list from
                // selecting a wrong entry.
                if (filterItem.style.equals(otherItem.style) && filterItem.action.equals(otherItem.action)) {
                    spinner.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * Turns a spinner position back into a style and loads that style's filters. Example: category
     * 开屏 at position 1 gives style 竖版图文 and the key "开屏_竖版图文", so [("95","tab"),
     * ("96","download")] becomes the splash filter list. Positions outside the style list, such as
     * -1 for no selection, return without change.
     */
    private void onCategorySelected(String adCategory, int position) {
        List<String> styles = categoryOptions.get(adCategory);
        if (null == styles || position < 0 || position >= styles.size()) {
            return;
        }

        String selectedStyle = styles.get(position);
        String key = adCategory + "_" + selectedStyle;
        List<AdFilterItem> filters = filterOptions.get(key);
        // An unknown "category_style" key leaves both adapters of that category untouched.
        if (null != filters) {
            switch (adCategory) {
                case "开屏":
                    // 刷新样式列表和筛选项
                    List<String> splashStyles = categoryOptions.get("开屏");
                    if (null != splashStyles && !splashStyles.isEmpty()) {
                        if (null != splashCategoryAdapter) {
                            splashCategoryAdapter.setAdapterData(splashStyles);
                            splashCategoryAdapter.notifyDataSetChanged();
                        }
                    }
                    if (null != splashFilterAdapter) {
                        splashFilterAdapter.setAdapterData(filters);
                        splashFilterAdapter.notifyDataSetChanged();
                    }
                    break;
                case "原生":
                    // 刷新样式列表和筛选项
                    List<String> nativeStyles = categoryOptions.get("原生");
                    if (null != nativeStyles && !nativeStyles.isEmpty()) {
                        if (null != nativeCategoryAdapter) {
                            nativeCategoryAdapter.setAdapterData(nativeStyles);
                            nativeCategoryAdapter.notifyDataSetChanged();
                        }
                    }
                    if (null != nativeFilterAdapter) {
                        nativeFilterAdapter.setAdapterData(filters);
                        nativeFilterAdapter.notifyDataSetChanged();
                    }
                    break;
                case "插屏":
                    // 刷新样式列表和筛选项
                    List<String> interstitialStyles = categoryOptions.get("插屏");
                    if (null != interstitialStyles && !interstitialStyles.isEmpty()) {
                        if (null != interstitialCategoryAdapter) {
                            interstitialCategoryAdapter.setAdapterData(interstitialStyles);
                            interstitialCategoryAdapter.notifyDataSetChanged();
                        }
                    }
                    if (null != interstitialFilterAdapter) {
                        interstitialFilterAdapter.setAdapterData(filters);
                        interstitialFilterAdapter.notifyDataSetChanged();
                    }
                    break;
                case "激励视频":
                    // 只刷新筛选项
                    if (null != rewardFilterAdapter) {
                        rewardFilterAdapter.setAdapterData(filters);
                        rewardFilterAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * 预填充各分类的样式与首个样式对应的筛选项
     */
    private void populateInitialAdapters() {
        // Position 0 of each style list chooses the starting filter list, matching the category
        // spinner's first position. For example, 原生 starts with "原生_竖版视频", which gives
        // [("75","tab"), ("76","download")].
        List<String> splashStyles = categoryOptions.get("开屏");
        if (null != splashStyles && !splashStyles.isEmpty()) {
            // The filter fill sits inside this check, so a category without a category adapter
            // also gets no filter data.
            if (null != splashCategoryAdapter) {
                splashCategoryAdapter.setAdapterData(splashStyles);
                splashCategoryAdapter.notifyDataSetChanged();
                String key = "开屏_" + splashStyles.get(0);
                List<AdFilterItem> filters = filterOptions.get(key);
                if (null != filters && null != splashFilterAdapter) {
                    splashFilterAdapter.setAdapterData(filters);
                    splashFilterAdapter.notifyDataSetChanged();
                }
            }
        }

        List<String> nativeStyles = categoryOptions.get("原生");
        if (null != nativeStyles && !nativeStyles.isEmpty()) {
            if (null != nativeCategoryAdapter) {
                nativeCategoryAdapter.setAdapterData(nativeStyles);
                nativeCategoryAdapter.notifyDataSetChanged();
                String key = "原生_" + nativeStyles.get(0);
                List<AdFilterItem> filters = filterOptions.get(key);
                if (null != filters && null != nativeFilterAdapter) {
                    nativeFilterAdapter.setAdapterData(filters);
                    nativeFilterAdapter.notifyDataSetChanged();
                }
            }
        }

        List<String> interstitialStyles = categoryOptions.get("插屏");
        if (null != interstitialStyles && !interstitialStyles.isEmpty()) {
            if (null != interstitialCategoryAdapter) {
                interstitialCategoryAdapter.setAdapterData(interstitialStyles);
                interstitialCategoryAdapter.notifyDataSetChanged();
                String key = "插屏_" + interstitialStyles.get(0);
                List<AdFilterItem> filters = filterOptions.get(key);
                if (null != filters && null != interstitialFilterAdapter) {
                    interstitialFilterAdapter.setAdapterData(filters);
                    interstitialFilterAdapter.notifyDataSetChanged();
                }
            }
        }

        List<String> rewardStyles = categoryOptions.get("激励视频");
        if (null != rewardStyles && !rewardStyles.isEmpty()) {
            if (null != rewardCategoryAdapter) {
                rewardCategoryAdapter.setAdapterData(rewardStyles);
                rewardCategoryAdapter.notifyDataSetChanged();
                String key = "激励视频_" + rewardStyles.get(0);
                List<AdFilterItem> filters = filterOptions.get(key);
                if (null != filters && null != rewardFilterAdapter) {
                    rewardFilterAdapter.setAdapterData(filters);
                    rewardFilterAdapter.notifyDataSetChanged();
                }
            }
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a screen that was set up has a choice to save; one that finished at once (ad-test
        // off) leaves the saved settings alone.
        if (null != categoryOptions) {
            saveConfig();
        }
    }

    /**
     * Saves and shows a confirmation toast. Closing the screen is left to the caller, which calls
     * finish() right after.
     */
    private void saveAndFinish() {
        saveConfig();
        Toast.makeText(this, "保存配置成功", Toast.LENGTH_SHORT).show();
    }
    /**
     * 获取当前被选中的筛选Item
     *
     * @return 当前被选中的筛选Item或null
     */
    private AdFilterItem getSelectedFilter() {
        // Checks the boxes in the order splash, native, interstitial, reward and reads the first
        // one that is checked and has a filter adapter. It returns null when there is no such box,
        // or when its spinner reports no valid position; an empty adapter gives INVALID_POSITION,
        // which is -1.
        if (null != splashCheckBox && splashCheckBox.isChecked() && null != splashFilterAdapter) {
            int position = splashFilterSpinner.getSelectedItemPosition();
            if (position >= 0 && position < splashFilterAdapter.getCount()) {
                // The cast depends on filter adapters only ever receiving lists from
                // filterOptions, which hold AdFilterItem objects.
                return (AdFilterItem) splashFilterAdapter.getItem(position);
            }
        } else if (null != nativeCheckBox && nativeCheckBox.isChecked() && null != nativeFilterAdapter) {
            int position = nativeFilterSpinner.getSelectedItemPosition();
            if (position >= 0 && position < nativeFilterAdapter.getCount()) {
                return (AdFilterItem) nativeFilterAdapter.getItem(position);
            }

        } else if (null != interstitialCheckBox && interstitialCheckBox.isChecked() && null != interstitialFilterAdapter) {
            int position = interstitialFilterSpinner.getSelectedItemPosition();
            if (position >= 0 && position < interstitialFilterAdapter.getCount()) {
                return (AdFilterItem) interstitialFilterAdapter.getItem(position);
            }

        } else if (null != rewardCheckBox && rewardCheckBox.isChecked() && null != rewardFilterAdapter) {
            int position = rewardFilterSpinner.getSelectedItemPosition();
            if (position >= 0 && position < rewardFilterAdapter.getCount()) {
                return (AdFilterItem) rewardFilterAdapter.getItem(position);
            }
        }
        return null;
    }

    /**
     * 将当前选择的场景、查询参数和配置保存到 HCDebugUtil，用于后续加载
     */
    protected void saveConfig() {
        // 获取当前被选中的筛选
        AdFilterItem selectedFilterItem = getSelectedFilter();
        // Uses the same check order as getSelectedFilter, so the scene type and the filter always
        // come from the same category.
        String sceneType = null;
        // 保存当前勾选的广告类型
        if (null != splashCheckBox && splashCheckBox.isChecked()) {
            sceneType = "native_scene_splash";
        } else if (null != nativeCheckBox && nativeCheckBox.isChecked()) {
            sceneType = "native_scene_native";
        } else if (null != interstitialCheckBox && interstitialCheckBox.isChecked()) {
            sceneType = "native_scene_interstitial";
        } else if (null != rewardCheckBox && rewardCheckBox.isChecked()) {
            sceneType = "native_scene_reward_video";
        } else {
            // 未选择任何场景，设置为空
            sceneType = null;
        }
        // initially 查询参数
        if (selectedFilterItem != null) {
            // This branch is reached only when getSelectedFilter found a checked box, so sceneType
            // is non-null here. Example: native box checked with filter ("63","tab") writes scene
            // type native_scene_native and initial query params {scene=native, style=63,
            // action=tab}.
            Map<String, String> mapInitially = new HashMap<>();
            mapInitially.put("scene", "native");
            mapInitially.put("style", selectedFilterItem.style);
            mapInitially.put("action", selectedFilterItem.action);
            HCDebugUtil.applyHCDebugSelectOption(this, "ad_scene");
            HCDebugUtil.applyHCDebugApiType(this, "native_api");
            HCDebugUtil.applyHCDebugSceneType(this, sceneType);
            HCDebugUtil.applyHCDebugApiInitiallyQueryParams(this, mapInitially);
            // Runs after the new initial params are written, so a query-params cache that holds
            // the earlier choice is cleared.
            HCDebugUtil.clearQueryParamsCache();
        } else {
            // With no filter chosen, only the api type and scene type are blanked. The select
            // option and the initial query params written by an earlier save are not touched in
            // this branch.
            HCDebugUtil.applyHCDebugApiType(this, "");
            HCDebugUtil.applyHCDebugSceneType(this, "");
        }
        // The snapshot is written in both branches, so a screen with no box checked stores
        // config_data "{}". restoreSavedConfig reads that as nothing to restore.
        try{
            JSONObject resultJson = new JSONObject();
            // config_data holds buildConfigJson's output as a string, not as a nested object, so
            // the stored text contains escaped JSON; restoreSavedConfig parses it in two steps to
            // match.
            resultJson.put("config_data", buildConfigJson());
            HCDebugUtil.applyHCDebugApiConfig(this, resultJson.toString());
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * 构建配置JSON字符串
     * <p>
     * 将当前选中的广告类型、样式和点击行为转换为JSON格式
     *
     * @return JSON字符串
     */
    private String buildConfigJson() {
        // Builds the snapshot that restoreSavedConfig reads. The checked category's label goes to
        // ad_scene, its style name to ad_style, and a JSON string of the selected filter to
        // ad_filter. With no box checked, the result is "{}".
        JSONObject json = new JSONObject();
        try {
            JSONObject filterJson = new JSONObject();
            if (null != splashCheckBox && splashCheckBox.isChecked() && null != splashCategoryAdapter && null != splashFilterAdapter) {
                json.put("ad_scene", "开屏");
                // getSelectedText can return null; JSONObject.put with a null value leaves
                // ad_style out of the object.
                json.put("ad_style", getSelectedText(splashCategorySpinner, splashCategoryAdapter));
                int filterPosition = splashFilterSpinner.getSelectedItemPosition();
                if (filterPosition >= 0 && filterPosition < splashFilterAdapter.getCount()) {
                    // Example: splash box checked, style 竖版图文 and filter position 1 produce
                    // ad_scene 开屏, ad_style 竖版图文 and ad_filter {"action":"download","style":"96"}.
                    AdFilterItem filterItem = (AdFilterItem) splashFilterAdapter.getItem(filterPosition);
                    filterJson.put("action", filterItem.action);
                    filterJson.put("style", filterItem.style);
                }
                // Written even when no filter position is valid, in which case it is "{}". That
                // keeps ad_filter non-empty, so restore still selects the saved style.
                json.put("ad_filter", filterJson.toString());
            } else if (null != nativeCheckBox && nativeCheckBox.isChecked() && null != nativeCategoryAdapter && null != nativeFilterAdapter) {
                json.put("ad_scene", "原生");
                json.put("ad_style", getSelectedText(nativeCategorySpinner, nativeCategoryAdapter));
                int filterPosition = nativeFilterSpinner.getSelectedItemPosition();
                if (filterPosition >= 0 && filterPosition < nativeFilterAdapter.getCount()) {
                    AdFilterItem filterItem = (AdFilterItem) nativeFilterAdapter.getItem(filterPosition);
                    filterJson.put("action", filterItem.action);
                    filterJson.put("style", filterItem.style);
                }
                json.put("ad_filter", filterJson.toString());
            } else if (null != interstitialCheckBox && interstitialCheckBox.isChecked() && null != interstitialCategoryAdapter && null != interstitialFilterAdapter) {
                json.put("ad_scene", "插屏");
                json.put("ad_style", getSelectedText(interstitialCategorySpinner, interstitialCategoryAdapter));
                int filterPosition = interstitialFilterSpinner.getSelectedItemPosition();
                if (filterPosition >= 0 && filterPosition < interstitialFilterAdapter.getCount()) {
                    AdFilterItem filterItem = (AdFilterItem) interstitialFilterAdapter.getItem(filterPosition);
                    filterJson.put("action", filterItem.action);
                    filterJson.put("style", filterItem.style);
                }
                json.put("ad_filter", filterJson.toString());
            } else if (null != rewardCheckBox && rewardCheckBox.isChecked() && null != rewardCategoryAdapter && null != rewardFilterAdapter) {
                json.put("ad_scene", "激励视频");
                json.put("ad_style", getSelectedText(rewardCategorySpinner, rewardCategoryAdapter));
                int filterPosition = rewardFilterSpinner.getSelectedItemPosition();
                if (filterPosition >= 0 && filterPosition < rewardFilterAdapter.getCount()) {
                    AdFilterItem filterItem = (AdFilterItem) rewardFilterAdapter.getItem(filterPosition);
                    filterJson.put("action", filterItem.action);
                    filterJson.put("style", filterItem.style);
                }
                json.put("ad_filter", filterJson.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Returns the item text at the spinner's selected position. It returns null for a missing
     * spinner or adapter, or for an out-of-range position such as -1.
     */
    private String getSelectedText(Spinner spinner, SimpleTextAdapter adapter) {
        if (null == spinner || null == adapter) {
            return null;
        }
        int position = spinner.getSelectedItemPosition();
        if (position >= 0 && position < adapter.getCount()) {
            return adapter.getItem(position).toString();
        }
        return null;
    }

    /**
     * One filter choice: the ad style code and its click action ("tab" or "download").
     */
    static class AdFilterItem {
        /**
         * Values are compared field by field in selectSpinnerFilter. The class defines no equals
         * of its own, so equality-based list lookups would compare references instead.
         */
        String style;
        String action;

        /**
         * The argument order is (style, action); restoreSavedConfig builds items from parsed JSON
         * in the same order.
         */
        AdFilterItem(String style, String action) {
            this.style = style;
            this.action = action;
        }
    }
}
