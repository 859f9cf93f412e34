package com.galriria.sms;

/**
 * @功能描述： 支付宝页面使用的配置，与SmsConfigs相同
 */
public class UpayConfig extends SmsConfigs {
}
