/*
 * Plain holder for one industry allocation row. The setters store values as given, so a percent
 * outside 0..100 is kept and nothing keeps the number and its text in agreement.
 */
package entity;

/**
 * 基金的一个行业配置: 行业名, 比例(整数百分比, 进度条用), 比例文字
 */
public class Public_List_Entity {

	private String Public_List_Text1;
	private int Public_List_PgB;
	private String Publci_List_Text2;

	public String getPublic_List_Text1() {
		return Public_List_Text1;
	}

	public void setPublic_List_Text1(String text) {
		Public_List_Text1 = text;
	}

	public int getPublic_List_PgB() {
		return Public_List_PgB;
	}

	public void setPublic_List_PgB(int percent) {
		Public_List_PgB = percent;
	}

	public String getPublci_List_Text2() {
		return Publci_List_Text2;
	}

	public void setPublci_List_Text2(String text) {
		Publci_List_Text2 = text;
	}
}
