/*
 * A plain data holder for one more-apps entry; title and short_des start as empty lists rather
 * than null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One app of the more-apps list.
 */
public class DudeModel {
    public List<String> title = new ArrayList<>();
    public List<String> short_des = new ArrayList<>();
    public String small_icon;
    public String large_banner;
    public String feature_banner;
    public String action_button;
    public String package_name;
    public String html;
    public String url;
    public float rate;
}
