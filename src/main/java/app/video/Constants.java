package app.video;

/**
 * Has no members, and the private constructor prevents instances.
 */
public final  class Constants {
    private Constants(){
        //no instance
    }
}
