// Stand-in for the AMap SDK's RegeocodeAddress: the address parts of a reverse-geocoded point (never null).
package com.amap.api.services.geocoder;

/**
 * The SDK class also gives nearby places, roads and the adcode; this stub keeps only six strings.
 */
public class RegeocodeAddress {
    private final String formatAddress;
    private final String province;
    private final String city;
    private final String district;
    private final String township;
    private final String cityCode;

    RegeocodeAddress(String formatAddress, String province, String city, String district, String township, String cityCode) {
        this.formatAddress = formatAddress;
        this.province = province;
        this.city = city;
        this.district = district;
        this.township = township;
        this.cityCode = cityCode;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getTownship() {
        return township;
    }

    public String getCityCode() {
        return cityCode;
    }
}
