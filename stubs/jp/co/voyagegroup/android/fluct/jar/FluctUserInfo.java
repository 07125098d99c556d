// Stand-in for the Fluct ad SDK's targeting settings: it keeps what the game sets.
package jp.co.voyagegroup.android.fluct.jar;

public class FluctUserInfo {
    private static final FluctUserInfo instance = new FluctUserInfo();
    private int age;
    private int gender;

    public static FluctUserInfo getInstance() {
        return instance;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
