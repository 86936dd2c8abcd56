/*
 * Robolectric tests of loading the render protocol. install() writes an SDK config with the render
 * protocol on, a protocol-file switch and, optionally, a mediation global config for the reward
 * slot. DataEngine then loads the protocol, and the tests check the template TemplateSelector
 * picks, the merged bean values, and what LayoutEngine creates for each template id.
 */
package com.elravo.sdk.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elravo.baseutil.FileUtil;
import com.elravo.sdk.NoahTestEnv;
import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.business.extendres.ExtendResManager;
import com.elravo.sdk.business.extendres.ExtendResPathUtil;
import com.elravo.sdk.render.data.NoahRenderBean;
import com.elravo.sdk.render.template.ComponentTemplate;
import com.elravo.sdk.render.template.ListComponentTemplate;
import com.elravo.sdk.render.template.RewardComponentTemplate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Job 1: the render protocol is loaded (mediation config over the cached global file, or the
 * shipped asset), merged, and a template is picked.
 */
@RunWith(RobolectricTestRunner.class)
public class RenderProtocolTest {

    /**
     * The tests pass 0 when the downloaded global file is to be read and 1 when the shipped asset
     * must serve; a null mediation leaves the slot config empty.
     */
    private static AdEngineContext install(int filesOff, String mediation) throws Exception {
        JSONObject slot = new JSONObject();
        if (mediation != null) {
            // The mediation config is stored as a JSON string, not a nested object.
            slot.put("noah_render_global_config", mediation);
        }
        NoahTestEnv.install(new JSONObject().put("noah_render_protocol", 1)
                .put("noah_component_protocol_file_enable", filesOff)
                .put("slots", new JSONObject().put("reward", slot)).toString());
        return new AdEngineContext("reward", "s1", null, 0);
    }

    @Test
    public void mediationTemplateIsMergedWithTheDownloadedGlobalProtocol() throws Exception {
        AdEngineContext ctx = install(0, "{\"templates\":[{\"template_id\":1000},{\"template_id\":103,"
                + "\"components\":[{\"component_id\":20}]}]}");
        DataEngine engine = DataEngine.getInstance();
        // Writes the global protocol at its extend-resource path and reports it downloaded;
        // loadRenderProtocol must come after both to see it.
        File file = new File(ExtendResPathUtil.getResPath("noah_render_global_protocol"));
        FileUtil.writeFile(file, "{\"templates\":[{\"template_id\":1000,\"config\":{\"reward_duration\":20000},"
                + "\"components\":[{\"component_id\":21,\"start\":500,\"cta_text\":\"Open\"}]}]}", false);
        ExtendResManager.getInstance().onDownloaded("noah_render_global_protocol");

        engine.loadRenderProtocol(ctx);

        ComponentTemplate template = TemplateSelector.getInstance().findSatisfyTemplate(ctx);
        assertTrue(template instanceof RewardComponentTemplate);
        NoahRenderBean bean = engine.getTemplate(1000);
        // The mediation template has no duration of its own: it takes the global 20 s, not 1 s.
        assertEquals(20, bean.getRewardDurationSeconds());
        // Component 21 and its 500 ms start come from the global file, because the mediation's
        // template 1000 lists no components.
        assertEquals(21, bean.getComponents().get(0).componentId);
        assertEquals(500, bean.getComponents().get(0).getStartTime());
        // Template 103 exists only in the mediation config and yields a ListComponentTemplate.
        // createTemplate gives null for 1000, even though the selector returns a
        // RewardComponentTemplate for it.
        assertTrue(LayoutEngine.getInstance().createTemplate(103) instanceof ListComponentTemplate);
        assertNull(LayoutEngine.getInstance().createTemplate(1000));
    }

    @Test
    public void withProtocolFilesOffTheShippedAssetIsTheGlobalProtocol() throws Exception {
        AdEngineContext ctx = install(1, null);

        DataEngine.getInstance().loadRenderProtocol(ctx);

        ComponentTemplate template = TemplateSelector.getInstance().findSatisfyTemplate(ctx);
        assertTrue(template instanceof RewardComponentTemplate);
        // The shipped asset sets 15 s for template 1000 and holds three templates in all.
        assertEquals(15, DataEngine.getInstance().getTemplate(1000).getRewardDurationSeconds());
        assertEquals(3, DataEngine.getInstance().getTemplates().size());
    }
}
