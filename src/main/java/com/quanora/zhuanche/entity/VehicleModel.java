/*
 * Plain vehicle model record: display name, picture, remark, and the model, business and company
 * ids used in price queries.
 */
package com.quanora.zhuanche.entity;

public class VehicleModel {
    public String modelName;
    public String modelPicture;
    public String vehicleRemark;
    public long modelId;
    public long businessId;
    public long companyId;
}
