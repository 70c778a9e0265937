/*
 * Turns a list of BeanImageTextItem entries into HTML strings for display. getJSString wraps the
 * items in one div styled inline. getJSArticle builds a whole page: a head with styles and a
 * script, a header with cover image, title, author and time, then the items as the body. Both walk
 * the list in order and dispatch on offlineCourseType: "1" becomes an image, "2" becomes text, and
 * any other value adds nothing. Each caller-supplied string passes through htmlEncode before it is
 * inserted, and image paths are joined straight onto a fixed static host.
 */
package cc.evrotra.online.utils;

import android.text.TextUtils;

import cc.evrotra.online.upuniversity.pptcourse.bean.BeanImageTextItem;

import java.util.List;

public class JSUtil {

    /**
     * 把图文列表拼成一个带样式的div
     * 类型"1"为图片，"2"为文本，其余类型忽略
     */
    public static String getJSString(List<BeanImageTextItem> listBean){
        // All styling of the fragment sits inline on this opening div, so it renders without a
        // stylesheet; the closing tag is appended after the loop, so an empty list still yields a
        // valid empty div.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<div style=\"line-height:60px; font-size:42px; color:#666; width:100%; margin:0px auto; height:auto;text-align:justify; text-justify:inter-ideograph;\">");
        for (BeanImageTextItem item : listBean){
            // A switch on a String calls hashCode, so an item whose offlineCourseType is null
            // throws NullPointerException and aborts the whole build; values other than "1" and
            // "2" match no appending case and are skipped.
            switch (item.offlineCourseType){
                case "1":
                    stringBuilder.append(setImage(item.offlineCourseImage));
                    break;
                case "2":
                    stringBuilder.append(setText(item.offlineCourseText));
                    break;
                // Type "3" is matched explicitly but contributes nothing, the same outcome as an
                // unmatched type.
                case "3":
                    break;
            }
        }
        stringBuilder.append("</div>");

        return  stringBuilder.toString();
    }

    /**
     * 生成完整的文章html页面：标题、封面图、作者、时间，以及正文的图文列表
     */
    public static String getJSArticle(List<BeanImageTextItem> listBean,String author,String time,String image,String title) {

        // The header is one fixed string into which only title, image, author and time are
        // spliced, each HTML-encoded; title is used twice, for the page title element and the
        // heading div. Once the document is ready, the page's own script hides every paragraph
        // whose text is empty.
        String comm="<html><head>\n"
                + "<meta charset=\"utf-8\">\n"
                + "<title>"+htmlEncode(title)+"</title>\n"
                + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n"
                + "<meta content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" name=\"viewport\">\n"
                + "<link href=\"https://www.learning-site.example/static/edu/css/kcxx.css\" rel=\"stylesheet\" type=\"text/css\">\n"
                + "<style>\n"
                + "	img{\n"
                + "	  max-width:100%;\n"
                + "	}\n"
                + "    .fx_title{margin:0;}\n"
                + "	.zk_bti01{\n"
                + "		font-size:1.5rem;\n"
                + "		margin: 1.5rem 0;\n"
                + "		line-height:normal;\n"
                + "	}\n"
                + "	#zhike_xiangxi .zhhp_bt .zk_bti04{\n"
                + "		width:auto;\n"
                + "		height:auto;\n"
                + "		margin-left:0;\n"
                + "		margin-right:1rem;\n"
                + "		margin-top: .2rem;\n"
                + "	}\n"
                + "	#zhike_xiangxi .zhhp_bt .zk_bti04 img {\n"
                + "	    width: 79px;\n"
                + "	    height: 24px;\n"
                + "	}\n"
                + "	.zk_bti02{\n"
                + "		font-size:1.1rem;\n"
                + "		margin-bottom:1rem;\n"
                + "	}\n"
                + "	.zk_bti02 .huangpu,#zhike_xiangxi img\n"
                + "	{\n"
                + "		margin-top:0;\n"
                + "	}\n"
                + "	#zhike_xiangxi img{\n"
                + "		display:block;\n"
                + "		margin:0 auto;\n"
                + "		width:auto;\n"
                + "		height:auto;\n"
                + "	}\n"
                + "	#zhike_xiangxi .zhhp_bt .zk_bti04{\n"
                + "		float:left;\n"
                + "	}\n"
                + "	.zk_bti02 .huangpu{\n"
                + "		font-size:1rem;\n"
                + "	}\n"
                + "	.time{\n"
                + "		float:right;\n"
                + "	}\n"
                + "	.zk_bti03{\n"
                + "		line-height:1.5;\n"
                + "		margin-bottom:0;\n"
                + "	}\n"
                + "	.brush{\n"
                + "		display:none;\n"
                + "	}\n"
                + "</style>\n"
                + "<script type=\"text/javascript\" src=\"https://www.learning-site.example/static/common/jquery-1.11.1.min.js\"></script>\n"
                + "<script type=\"text/javascript\">\n"
                + "var ua = navigator.userAgent;\n"
                + "var articleId='10';\n"
                + "\n"
                + "$(function (){\n"
                + "	gotoApp();\n"
                + "	$(\"p\").each(function(){\n"
                + "		var _this=$(this);\n"
                + "		var pd_text=_this.text();\n"
                + "		if(pd_text==\"\"){\n"
                + "			$(this).hide();\n"
                + "		}\n"
                + "	});\n"
                + "});\n"
                + "\n"
                + "\n"
                + "function gotoApp() {\n"
                + "	var system = \"web\";\n"
                + "	if(ua.match(/iPhone|iPod/i) != null){\n"
                + "		system = \"ios\";\n"
                + "	}else if(ua.match(/Android/i) != null){\n"
                + "		system = \"android\";\n"
                + "	}else if(ua.match(/iPad/i) != null){\n"
                + "		system = \"ios\";\n"
                + "	}\n"
                + "			\n"
                + "}\n"
                + "</script>\n"
                + "</head>\n"
                + "\n"
                + "<body>\n"
                + "<section id=\"zhike_xiangxi\">\n"
                + "  <div class=\"fx_title\">\n"
                + "     \n"
                + "	 \n"
                + "  </div>\n"
                + "  <br>\n"
                + "  <div class=\"zhhp_bt\">\n"
                + "     <img src=\"http://static.learning-site.example"+htmlEncode(image)+"\">\n"
                + "      <div class=\"zk_bti01\">"+htmlEncode(title)+"</div>\n"
                + "      <div class=\"zk_bti02\">\n"
                + "	  <a href=\"https://www.learning-site.example/\" class=\"zk_bti04\"><img src=\"https://www.learning-site.example/static/edu/images/customise/logo_bt.png\"></a>\n"
                + "	  <a href=\"JavaScript:void(0)\" class=\"huangpu\">"+htmlEncode(author)+"</a>\n"
                + "	  <span class=\"time\">"+htmlEncode(time)+"</span>\n"
                + "	  </div>\n"
                + "    </div>\n";

        // The section opened at the end of the header string stays open while items are appended,
        // so body items fall inside it and pick up its id-scoped rules, such as block-level
        // centered images.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(comm);
        // Same dispatch as getJSString, but it uses the article variants, which wrap each item in
        // a classed div instead of a paragraph.
        for (BeanImageTextItem item : listBean){
            switch (item.offlineCourseType){
                case "1":
                    stringBuilder.append(setArticleImage(item.offlineCourseImage));
                    break;
                case "2":
                    stringBuilder.append(setArticleText(item.offlineCourseText));
                    break;
                case "3":
                    break;
            }
        }
        // The item helpers emit only self-contained divs, so the section, body and html elements
        // opened in the header string are closed only here.
        stringBuilder.append("</section>\n\n\n</body></html>");
        return stringBuilder.toString();
    }

    /**
     * 设置html中的图片
     *
     * @param imagePath 图片路径
     * @return 包在div中的图片标签
     */
    private static String setArticleImage(String imagePath) {
        // The image sits inside a zk_bti01 div, the class also used for the title, so it takes
        // that class's font size and vertical margins; the path is appended to the host with no
        // separator, so it must carry its own leading slash.
        String strImage = "        <div class=\"zk_bti01\">\n"
                + "<img src=\""
                + "http://static.learning-site.example"
                + htmlEncode(imagePath)
                + "\">\n" + "</div>";
        return strImage;
    }

    /**
     * Paragraph form of an image, used by getJSString; the host and path are joined the same way
     * as in setArticleImage.
     */
    public static String setImage(String imagePath){
        // The Java escape puts a single backslash into the output, so the style text reads width:
        // auto\9 followed by width:100%, and the later width:100% applies wherever both are
        // accepted.
        return "<p><img src=\""
                + "http://static.learning-site.example"
                + htmlEncode(imagePath)
                + "\" style=\"height: auto;width: auto\\9;width:100%;\" alt=\"\" /></p>";
    }

    /**
     * 设置html中的文本
     *
     * @param text 文本
     * @return 返回文本格式化之后的内容
     */
    private static String setArticleText(String text) {
        // Encoded text goes into a zk_bti03 div, which the header styles with line-height 1.5;
        // line breaks in the text are not converted, so they collapse like any other HTML
        // whitespace.
        String strText = "        <div class=\"zk_bti03\">\n" + htmlEncode(text) + "</div>";
        return strText;
    }

    /**
     * Six non-breaking spaces act as a first-line indent, because ordinary leading spaces would
     * collapse in HTML; they also mean this paragraph is never empty.
     */
    public static String setText(String text){
        return "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+htmlEncode(text)+"</p>";
    }

    private static String htmlEncode(String value) {
        // Null is passed through unencoded, so concatenating it into markup produces the literal
        // text null; any other value has its HTML special characters (angle brackets, ampersand,
        // quotes) escaped by TextUtils.htmlEncode.
        return value == null ? null : TextUtils.htmlEncode(value);
    }
}
