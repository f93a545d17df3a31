package a_vcard.android.syncml.pim.vcard;

/**
 * The app's vCard parser: VCardParser as it is, reading the backups VCardComposer writes (vCard
 * 3.0) and vCard 2.1 files.
 */
public class CustomVCardParser extends VCardParser {
}
