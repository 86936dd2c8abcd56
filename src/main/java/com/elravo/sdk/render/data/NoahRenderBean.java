/*
 * Data model for one render template, parsed by fastjson, whose JSONField names map JSON keys to
 * fields. A template holds config, style, render types, components and ability kits. A component
 * may point to a parent, and its getters fall back to the parent's start, duration, animation,
 * elements and CTA text when its own value is unset. An optional RenderBeanWrapper supplies the
 * component list and a fallback reward duration.
 */
package com.elravo.sdk.render.data;

import android.text.TextUtils;

import com.elravo.external.fastjson.annotation.JSONField;
import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.iso.ReflectInvoker;

import java.util.List;

/**
 * 终版渲染 数据结构
 */
public class NoahRenderBean{

    @JSONField(name = "version")
    public String version;
    @JSONField(name = "template_id")
    public int templateId;
    @JSONField(name = "config")
    public ConfigDTO config;
    @JSONField(name = "styleConfig")
    public StyleConfigDTO styleConfig;
    @JSONField(name = "render_type")
    public List<RenderTypeDTO> renderType;
    @JSONField(name = "components")
    public List<ComponentsDTO> components;

    @JSONField(name = "ability_kit")
    public List<AbilityKitDTO> abilityKit;


    /**
     * Has no JSONField name and is set only through setWrapper; both getComponents and
     * getRewardDurationSeconds consult it.
     */
    private RenderBeanWrapper wrapper;

    public NoahRenderBean() {
    }

    public void setWrapper(RenderBeanWrapper wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Reads the list through the wrapper rather than this bean's own components field, and returns
     * null whenever no wrapper is set.
     */
    public List<ComponentsDTO> getComponents() {
        if (wrapper != null) {
            return wrapper.getComponents();
        }
        return null;
    }

    /**
     * Returns whole seconds, never less than 1. A config value of 15000 gives 15, and 500 gives 1.
     * A config value of 0 or less falls through to the wrapper, which answers in seconds.
     */
    public int getRewardDurationSeconds() {
        // The config value is treated as milliseconds. The wrapper's seconds are scaled up to
        // milliseconds so both paths share the division below.
        int durationMs = 0;
        if (config != null && config.reward_duration > 0) {
            durationMs = config.reward_duration;
        } else if (wrapper != null) {
            durationMs = wrapper.getRewardDurationSeconds() * 1000;
        }
        // Integer division truncates, so 15999 gives 15. With neither a positive config value nor
        // a wrapper, durationMs stays 0 and the result is 1.
        return Math.max(1, durationMs / 1000);
    }

    @Override
    public String toString() {
        return "NoahRenderBean{" +
                "version='" + version + '\'' +
                ", templateId=" + templateId +
                ", styleConfig=" + styleConfig +
                ", renderType=" + renderType +
                ", components=" + components +
                ", abilityKit=" + abilityKit +
                '}';
    }

    /**
     * Style settings read from the styleConfig object.
     */
    public static class StyleConfigDTO {

        @JSONField(name = "blur")
        public int blur;
        @JSONField(name = "theme")
        public String theme;

    }

    /**
     * One entry of the render_type list.
     */
    public static class RenderTypeDTO {

        @JSONField(name = "orientation")
        public int orientation;
        @JSONField(name = "render_type")
        public int renderType;
        @JSONField(name = "render_id")
        public int renderId;

    }

    /**
     * One component entry. parent, adRequest, appInfo and index carry no JSONField annotation and
     * are filled through the setters below.
     */
    public static class ComponentsDTO {

        @JSONField(name = "animation")
        public AnimationDTO animation;
        @JSONField(name = "component_id")
        public int componentId;
        @JSONField(name = "start")
        public int start;
        @JSONField(name = "duration")
        public int duration;
        @JSONField(name = "type")
        public String type;
        /**
         * Fallback source for start, duration, animation, elements and CTA text when this
         * component leaves them unset.
         */
        public ComponentsDTO parent;
        @JSONField(name = "gravity")
        public int gravity;
        public AdEngineContext adRequest;
        public AppInfo appInfo;
        public int index;
        /**
         * Only the value 1 counts as disabled in isClickDisabled.
         */
        @JSONField(name = "disable_click")
        public int disableClick;
        @JSONField(name = "cta_text")
        public String cta_text;//激励按钮文案

        @JSONField(name = "elements")
        public List<ElementsDTO> elements;
        @JSONField(name = "child_components")
        public List<?> childComponents;
        @JSONField(name = "incentives")
        public List<Integer> incentives;


        @JSONField(name = "noah_nativeshake_acc")
        public float noah_nativeshake_acc;

        @JSONField(name = "noah_nativeshake_angle")
        public int noah_nativeshake_angle;

        @JSONField(name = "noah_nativeshake_time")
        public int noah_nativeshake_time;

        @JSONField(name = "noah_shakeswing")
        public int noah_shakeswing;//1开启 0 关闭

        @JSONField(name = "noah_show_logo")
        public int noah_show_logo;//1开启 0 关闭

        @JSONField(name = "mode")
        public int mode;

        @JSONField(name = "visible")
        public int visible;


        //该组件是否允许通过接收传感器数据来跳出落地页
        public boolean isJumpOutBySensorEnabled() {
            // Without an ad request the answer is false. Otherwise the boolean field
            // enableJumpOutBySensor, with JVM type descriptor Z, is read reflectively from the
            // request info.
            if (getAdRequest() == null) {
                return false;
            }
            return (boolean) ReflectInvoker.getFieldValue(getAdRequest().getRequestInfo(), "com.elravo.api.RequestInfo", "enableJumpOutBySensor", "Z");
        }

        public void setAdRequest(AdEngineContext adRequest) {
            this.adRequest = adRequest;
        }

        public AdEngineContext getAdRequest() {
            return adRequest;
        }

        public void setAppInfo(AppInfo appInfo) {
            this.appInfo = appInfo;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getPackageName() {
            return appInfo != null ? appInfo.packageName : null;
        }

        public String getDownloadUrl() {
            return appInfo != null ? appInfo.downloadUrl : null;
        }

        public boolean isDownloadEnabled() {
            return appInfo != null && appInfo.downloadEnabled;
        }

        public int getIndex() {
            return index;
        }

        public void setParent(ComponentsDTO dto) {
            this.parent = dto;
        }

        public long getStartTime() {
            // A start of 0 or less counts as unset. Start 0 with a parent start of 500 gives 500,
            // and with no parent gives 0.
            if (start > 0) {
                return start;
            }
            return parent != null ? parent.start : 0;
        }

        public long getDuration() {
            // Same rule as start: 0 or less takes the parent's duration, or 0 when there is no
            // parent.
            if (duration > 0) {
                return duration;
            }
            return parent != null ? parent.duration : 0;
        }

        public AnimationDTO getAnimationConfig() {
            // Only null falls back to the parent here, so an empty elements list set on the child
            // is kept as it is.
            if (animation != null) {
                return animation;
            }
            return parent != null ? parent.animation : null;
        }

        public List<ElementsDTO> getElementsList() {
            if (elements != null) {
                return elements;
            }
            return parent != null ? parent.elements : null;
        }

        public int getStyledComponentId() {
            // Offsets the id by 1000, so component 7 gives 1007.
            return componentId + 1000;
        }

        public boolean isClickDisabled() {
            return disableClick == 1;
        }


        public String getCtaText() {
            String ctaText = cta_text;
            // Both null and empty own text take the parent's cta_text.
            if (TextUtils.isEmpty(ctaText)) {
                if (parent != null) {
                    ctaText = parent.cta_text;
                } else {
                    ctaText = cta_text;
                }

            }

            // Text longer than 8 characters, or none at all, yields null. "Download now" (12
            // characters) gives null, while "Get app" comes back as it is.
            if (ctaText == null || ctaText.length() > 8) {
                return null;
            }
            return ctaText;
        }

        @Override
        public String toString() {
            return "ComponentsDTO{" +
                    "componentId=" + componentId +
                    ", start=" + start +
                    ", duration=" + duration +
                    ", type='" + type +
                    ", gravity=" + gravity +
                    ", animation=" + animation +
                    ", incentives=" + incentives +
                    ", elements=" + elements +
                    ", childComponents=" + childComponents +
                    '}';
        }

        /**
         * Per-element timing and animation; unlike components, elements have no parent fallback.
         */
        public static class ElementsDTO {

            @JSONField(name = "element_id")
            public int elementId;
            @JSONField(name = "start")
            public int start;
            @JSONField(name = "duration")
            public int duration;
            @JSONField(name = "animation")
            public AnimationDTO animation;

            @Override
            public String toString() {
                return "ElementsDTO{" +
                        "elementId=" + elementId +
                        ", start=" + start +
                        ", duration=" + duration +
                        ", animation=" + animation +
                        '}';
            }
        }
    }

    public static class AnimationDTO {

        @JSONField(name = "type")
        public String type;
        @JSONField(name = "propertyName")
        public String propertyName;
        @JSONField(name = "from")
        public float from;
        @JSONField(name = "to")
        public float to;
        @JSONField(name = "duration")
        public int duration;

        /**
         * Leaves out the from and to values.
         */
        @Override
        public String toString() {
            return "AnimationDTO{" +
                    "type=" + type +
                    ", propertyName=" + propertyName +
                    ", duration=" + duration +
                    '}';
        }
    }

    /**
     * Template-wide settings; getRewardDurationSeconds reads reward_duration as milliseconds and
     * treats 0 or less as unset.
     */
    public static class ConfigDTO {
        @JSONField(name = "clickable")
        public int clickable;
        @JSONField(name = "reward_duration")
        public int reward_duration;

        @Override
        public String toString() {
            return "ConfigDTO{" +
                    "clickable=" + clickable +
                    ", reward_duration=" + reward_duration +
                    '}';
        }
    }

    /**
     * One entry of the ability_kit list; ext is kept as a raw string.
     */
    public static class AbilityKitDTO {
        @JSONField(name = "gravity")
        public int gravity;
        @JSONField(name = "ext")
        public String ext;
        @JSONField(name = "ability_id")
        public String abilityId;
        @JSONField(name = "show_ui")
        public int showUi;
    }
}
