package tv.danmaku.ijk.media;

/**
 * A player's configuration from its host: the adapter told of the state changes that the host
 * handles itself.
 */
public class PlayerConfig {

    private final StateAdapter stateAdapter;

    public PlayerConfig(StateAdapter stateAdapter) {
        this.stateAdapter = stateAdapter;
    }

    public StateAdapter getStateAdapter() {
        return stateAdapter;
    }

    public interface StateAdapter {
        void onVideoErrorState(int errorState);

        void onPlayImpl();

        void onClickReplay();

        void onClickPlay(int uiStyle);

        void onComplete(int id);

        void onChangePlayRate(float rate);
    }
}
