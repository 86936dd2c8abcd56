package com.elravo.sdk.dg.bean;

/**
 * A debug list entry naming a project (ProjectItemAdapter).
 */
public class ProjectBean {

    private final String project;

    public ProjectBean(String project) {
        // The project name, kept as given.
        this.project = project;
    }

    public String getProject() {
        return project;
    }
}
