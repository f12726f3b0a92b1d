/* Stand-in for Alipay, WeChat Pay and WeChat's mini programs: payments answer unpaid, WeChat is not there. */
package payment;

public class PaymentService {

    public static String pay(String channel, String order) {
        return "unpaid";
    }

    public static String launchMiniProgram(String id) {
        return "WeChat is not installed";
    }
}
