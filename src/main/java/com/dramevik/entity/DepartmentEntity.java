/*
 * Plain data holder for one department record: an integer id, the integer id of its parent
 * department, a name, a layer code and a date-time kept as a string. Each field has a getter and
 * setter with no checks or conversion.
 */
package com.dramevik.entity;

public class DepartmentEntity {

    private int departmentId;
    private String departmentDateTime;
    private String departmentLayerCode;
    private String departmentName;
    /**
     * Primitive int, so an unset parent reads as 0, not null.
     */
    private int parentDepartmentId;

    public int getParentDepartmentId() {
        return parentDepartmentId;
    }

    public void setParentDepartmentId(int parentDepartmentId) {
        this.parentDepartmentId = parentDepartmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDepartmentLayerCode() {
        return departmentLayerCode;
    }

    public void setDepartmentLayerCode(String departmentLayerCode) {
        this.departmentLayerCode = departmentLayerCode;
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentDateTime() {
        return departmentDateTime;
    }

    public void setDepartmentDateTime(String departmentDateTime) {
        this.departmentDateTime = departmentDateTime;
    }
}
