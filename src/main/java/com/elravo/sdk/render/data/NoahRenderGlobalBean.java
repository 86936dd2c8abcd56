/*
 * Top-level template configuration parsed by fastjson: a version string plus the list of
 * NoahRenderBean templates, each holding one template's components and settings.
 */
package com.elravo.sdk.render.data;

import com.elravo.external.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 全量模板配置
 */
public class NoahRenderGlobalBean  {

    @JSONField(name = "version")
    public String version;
    @JSONField(name = "templates")
    public List<NoahRenderBean> templates;

    public NoahRenderGlobalBean() {
    }

    @Override
    public String toString() {
        return "NoahRenderGlobalBean{" +
                "version='" + version + '\'' +
                ", templates=" + templates +
                '}';
    }
}
