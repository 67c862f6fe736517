package b.a.a.d;

/**
 * Logan's union-id callback (shortened name as the app uses it): a returns the id logs are filed under.
 */
public interface b_2 {
    String a();
}
