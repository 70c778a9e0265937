/*
 * Raw subclass of BaseInfoNew that adds nothing, so its inherited data field is typed as Object.
 */
package buka.tv.bean;

public class CodeInfo extends BaseInfoNew {
}
