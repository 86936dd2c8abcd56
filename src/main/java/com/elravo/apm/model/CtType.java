package com.elravo.apm.model;

/**
 * Kind of a traced step.
 */
public class CtType {
}
