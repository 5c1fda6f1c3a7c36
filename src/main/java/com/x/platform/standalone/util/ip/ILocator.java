package com.x.platform.standalone.util.ip;

/**
 * Looks up location information for an IPv4 address given as text, bytes or int.
 */
public interface ILocator
{

    /**
     * 根据ipv4地址查找IP地址定位信息
     *
     * @param ip ip
     * @return 定位信息
     */
    LocationInfo find(String ip);

    /**
     * 根据ipv4地址查找IP地址定位信息
     *
     * @param ip ip
     * @return 定位信息
     */
    LocationInfo find(byte[] ip);

    /**
     * 根据ipv4地址查找IP地址定位信息
     *
     * @param ip ip
     * @return 定位信息
     */
    LocationInfo find(int ip);

}
