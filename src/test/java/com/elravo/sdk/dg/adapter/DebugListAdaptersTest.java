/*
 * Calls getView on three debug list adapters directly, with a plain FrameLayout as parent.
 * BeanTextAdapter and ProjectItemAdapter render one text per row. ParamEditAdapter shows each
 * entry in an EditText and reports edits through its listener. Its rows can be plain strings or
 * maps, and a map such as {adn=5} is shown as "adn:5".
 */
package com.elravo.sdk.dg.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elravo.sdk.NoahTestEnv;
import com.elravo.sdk.dg.bean.BeanText;
import com.elravo.sdk.dg.bean.ProjectBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Job 4: the debug list adapters' rows and the parameter editor's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugListAdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(context);

    @Test
    public void textRowsShowBeansAndProjects() {
        BeanTextAdapter beans = new BeanTextAdapter();
        beans.setAdapterData(Arrays.asList(new BeanText("first"), new BeanText("second")));
        // With no view to reuse, asking for position 1 builds a new row.
        TextView row = (TextView) beans.getView(1, null, parent);
        assertEquals("second", row.getText().toString());
        // A recycled row keeps its holder and takes the new text.
        assertEquals("first", ((TextView) beans.getView(0, row, parent)).getText().toString());

        ProjectItemAdapter projects = new ProjectItemAdapter();
        projects.setAdapterData(Collections.singletonList(new ProjectBean("puzz")));
        assertEquals("puzz", ((TextView) projects.getView(0, null, parent)).getText().toString());
    }

    @Test
    public void filterWithNoMatchesEmptiesTheRows() {
        BeanTextAdapter beans = new BeanTextAdapter();
        beans.setAdapterData(Arrays.asList(new BeanText("first"), new BeanText("second")));
        // Setting an empty list replaces the earlier two rows, leaving a count of 0.
        beans.setAdapterData(Collections.emptyList());
        assertEquals(0, beans.getCount());
    }

    @Test
    public void paramRowsReportEditsSplitAtFirstColon() throws Exception {
        NoahTestEnv.install("{}");
        HashMap<String, String> param = new HashMap<>();
        param.put("adn", "5");
        ParamEditAdapter adapter = new ParamEditAdapter();
        final List<String> changes = new ArrayList<>();
        adapter.setOnParamChangeListener(new ParamEditAdapter.OnParamChangeListener() {
            @Override
            public void onParamChanged(String k, String v) {
                changes.add(k + "=" + v);
            }
        });
        // A plain string row is shown as it is.
        adapter.setAdapterData(Arrays.asList("plain", param));
        EditText plain = (EditText) adapter.getView(0, null, parent).findViewById(com.velronex.puzz.R.id.noah_etMediation);
        assertEquals("plain", plain.getText().toString());
        EditText edit = (EditText) adapter.getView(1, null, parent).findViewById(com.velronex.puzz.R.id.noah_etMediation);
        assertEquals("adn:5", edit.getText().toString());
        // Only the first colon splits: "adn:7:8" reports key adn with value "7:8". Text without a
        // colon reports nothing, so exactly one change is recorded.
        edit.setText("adn:7:8");
        edit.setText("no colon");
        assertEquals(Collections.singletonList("adn=7:8"), changes);
    }
}
