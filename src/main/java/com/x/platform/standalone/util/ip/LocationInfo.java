/*
 * Immutable location record holding country, state, city and ISP. The getters fall back from city
 * to state to country when a part is null or empty. equals, hashCode and the isp in toString use
 * the stored fields as given, so two records that print alike can still be unequal.
 */
package com.x.platform.standalone.util.ip;

import com.x.platform.standalone.util.lang.XStrings;

/**
 * 描述地址定位信息，如国家，区域，城市。
 *
 */
public final class LocationInfo
{

    private final String country;//国家

    private final String state;//省份

    private final String isp;//运营商

    private final String city;//城市

    public LocationInfo(String country, String state, String city, String isp)
    {
        this.country = country;
        this.state = state;
        this.isp = isp;
        this.city = city;
    }

    public String getCountry()
    {
        return country;
    }

    public String getState()
    {
        if (!XStrings.isNullOrEmpty(state))
        {
            return state;
        }
        return country;
    }

    public String getCity()
    {
        if (!XStrings.isNullOrEmpty(city))
        {
            return city;
        }
        return getState();
    }

    public String getIsp()
    {
        return isp;
    }

    @Override
    public boolean equals(Object obj)
    {
        // equals and hashCode dereference all four fields, so they require non-null values; a null
        // field throws NullPointerException when compared or hashed.
        if (obj == null || !(obj instanceof LocationInfo))
            return false;
        LocationInfo loc = (LocationInfo) obj;
        return this.country.equals(loc.country) && this.state.equals(loc.state) && this.city.equals(loc.city)
                && this.isp.equals(loc.isp);
    }

    @Override
    public int hashCode()
    {
        // Combines the four hashes as a base-31 polynomial with country highest, over the same
        // fields that equals compares.
        return country.hashCode() * (31 * 31 * 31) + state.hashCode() * (31 * 31) + city.hashCode() * 31 + isp.hashCode();
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("country:").append(getCountry()).append(",state:").append(getState()).append(",city:").append(getCity()).append(",isp:").append(isp);
        return sb.toString();
    }

    public boolean isUnknow()
    {
        // True when the stored state is null or empty, the stored city equals "unkown" in any
        // case, or the state is exactly "局域网"; the getter fallbacks play no part.
        return XStrings.isNullOrEmpty(state) || "unkown".equalsIgnoreCase(city) || "局域网".equals(state);
    }

    public boolean isNotUnknow()
    {
        return !this.isUnknow();
    }

}
