/*
 * Holds one app's package name, display name, image URL and a checked flag, with a getter and a
 * setter for each.
 */
package privino.tablifiedmarket.model;

public class SubmitApp {

    boolean checked =false;
    String app_name;
    String pack_name;
    String image_url;

    /**
     * The arguments run package name first and then app name, unlike the field order; the checked
     * value passed here replaces the false default.
     */
    public SubmitApp(String pack_name,String app_name, String image_url,boolean checked){
    this.pack_name=pack_name;
    this.app_name=app_name;
    this.image_url=image_url;
    this.checked=checked;


    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getPack_name() {
        return pack_name;
    }
    public void setPack_name(String pack_name) {
        this.pack_name = pack_name;
    }
    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String name) {
        this.app_name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
