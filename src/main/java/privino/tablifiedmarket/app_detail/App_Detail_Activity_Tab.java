package privino.tablifiedmarket.app_detail;

/**
 * The detail screen opened on tablets. It is the phone screen as is; Related_Apps_Adapter needs
 * this type for its transition on tablets.
 */
public class App_Detail_Activity_Tab extends App_Detail_Activity {
}
