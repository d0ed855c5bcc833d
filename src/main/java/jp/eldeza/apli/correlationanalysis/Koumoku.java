/*
 * Holds one named item: a name set at construction, content text that stays null until
 * setKoumokuNaiyou is called, and an int checkbox state that starts at 0; all three can be changed
 * through plain setters.
 */
package jp.eldeza.apli.correlationanalysis;

class Koumoku {

    private String koumokuMei;  //項目の名前
    private String koumokuNaiyou;  //項目に入る内容
    private int check;  //チェックボックスの状態を格納

    public Koumoku(String koumokuMei){
        //項目名称のセット
        this.koumokuMei = koumokuMei;
        //チェックボックスの状態を初期化
        check = 0;
    }


    //--------ゲッター--------
    public int getCheck() {
        return check;
    }

    public String getKoumokuMei() {
        return koumokuMei;
    }

    public String getKoumokuNaiyou() {
        return koumokuNaiyou;
    }


    //--------セッター--------
    public void setCheck(int check) {
        this.check = check;
    }

    public void setKoumokuMei(String koumokuMei) {
        this.koumokuMei = koumokuMei;
    }

    public void setKoumokuNaiyou(String koumokuNaiyou) {
        this.koumokuNaiyou = koumokuNaiyou;
    }
}
