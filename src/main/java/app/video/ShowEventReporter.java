package app.video;

/**
 * The exposure reporter the lists create for their shown items ("show" events), with the
 * collecting, de-duplication and upload of {@link ListExposureReporter} as it stands.
 */
public class ShowEventReporter extends ListExposureReporter {

    public ShowEventReporter(String channelId, String listKey) {
        super(channelId, listKey);
    }
}
