/*
 * Empty class with no fields and no methods.
 */
package com.lantaria.etmapp.app.beans;

public class BaseResultBean {

}
