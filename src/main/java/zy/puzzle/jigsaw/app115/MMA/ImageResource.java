/*
 * Pairs a drawable id with an info string; GameConfig passes null as the info.
 */
package zy.puzzle.jigsaw.app115.MMA;

public class ImageResource {
	public int ResId;
	public String ResInfo;

	public ImageResource(int resId, String resInfo) {
		this.ResId = resId;
		this.ResInfo = resInfo;
	}
}
