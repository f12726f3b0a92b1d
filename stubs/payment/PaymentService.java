/* Stand-in for the Alipay and WeChat payment services and WeChat's mini program launch, which can't be had here: every payment answers unpaid and WeChat is not there. */
package payment;

public class PaymentService {

    public static final String UNPAID = "unpaid";

    public static String pay(String channel, String order) {
        return UNPAID;
    }

    public static String launchMiniProgram(String id) {
        return "WeChat is not installed";
    }
}
