package com.seltavel.vestmail;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bouncycastle.util.encoders.Base64;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

/**
 * Opens a made page as the recipient's browser would, in Rhino: a small document plays the page,
 * the page's scripts run, the password is typed and the button pressed.
 */
public class VMPageBrowser {

	private static final String PAGE = "var vmShown = null, vmAlerts = 0, vmLoad = [];\n"
			+ "var vmElements = { password: { value: vmTyped }, vmInfo: { innerHTML: '' }, vmBanner: { src: '', style: {} } };\n"
			+ "var document = { getElementById: function (id) { return vmElements[id] || null; },\n"
			+ "  open: function () { vmShown = ''; }, write: function (t) { vmShown += t; }, close: function () {} };\n"
			+ "var window = { addEventListener: function (n, f) { vmLoad.push(f); } };\n"
			+ "var navigator = { language: 'en-US' };\n"
			+ "function alert(t) { vmAlerts++; }\n";

	/** What the page shows once the password is typed: null when it shows nothing. */
	public String shown;
	/** The guide message shown before the password is typed. */
	public String guide;
	public int alerts;

	public static VMPageBrowser open(String html, String password) {
		Context aContext = Context.enter();
		try {
			aContext.setOptimizationLevel(-1);
			ScriptableObject aScope = aContext.initStandardObjects();
			ScriptableObject.putProperty(aScope, "vmTyped", password);
			aContext.evaluateString(aScope, PAGE, "browser", 1, null);
			Matcher aScripts = Pattern.compile("<SCRIPT[^>]*>(.*?)</SCRIPT>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL)
					.matcher(html);
			while (aScripts.find()) {
				aContext.evaluateString(aScope, aScripts.group(1), "page", 1, null);
			}
			aContext.evaluateString(aScope, "for (var i = 0; i < vmLoad.length; i++) vmLoad[i]();", "load", 1, null);
			VMPageBrowser aPage = new VMPageBrowser();
			aPage.guide = Context.toString(aContext.evaluateString(aScope, "vmElements.vmInfo.innerHTML", "guide", 1, null));
			aContext.evaluateString(aScope, "vmOpenMail();", "button", 1, null);
			Object aShown = aScope.get("vmShown", aScope);
			aPage.shown = aShown instanceof CharSequence ? aShown.toString() : null;
			aPage.alerts = ((Number) aScope.get("vmAlerts", aScope)).intValue();
			return aPage;
		} finally {
			Context.exit();
		}
	}

	/** The bytes of the file the shown page offers under the given name, or null. */
	public byte[] download(String name) {
		Matcher aLink = Pattern.compile("download=\"" + Pattern.quote(name)
				+ "\" href=\"data:application/octet-stream;base64,([^\"]*)\"").matcher(shown);
		return aLink.find() ? Base64.decode(aLink.group(1)) : null;
	}
}
