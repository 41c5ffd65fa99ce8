/*
 * Supplies a default or fallback value for a numbered kind. get switches on the kind fixed at
 * construction and returns a fresh value, a shared constant or null, or throws for kinds whose
 * value must be provided elsewhere. Several kinds only read a static field before returning, which
 * forces that holder class to initialise. Any Throwable raised inside, including checked
 * exceptions from the trust-store and JSON code, is rethrown unchanged through sneakyThrow. Kinds
 * above 28, and negative kinds, fall to the default branch and get a new ThemeHolder.
 */
package app.mail2;

import checks.Preconditions;

import collections.CapacityCalculator;
import collections.CollectionAppends;
import collections.CollectionUtils;
import collections.ListFactory;

import core.UnitValue;

import coroutines.UnknownStateException;

import functions.ConditionSupplier;

import java.security.KeyStore;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import jp.ellatro.mail.lite.MainActivity;

import app.mail3.MailSessionManager;
import app.mail3.PhishingChecker;
import app.mail3.ProviderRules;
import app.mail3.ServiceDetails;

import numbers.Conversions;

import org.json.JSONArray;
import org.json.JSONObject;

import overscroll.OverscrollDefaults;
import overscroll.OverscrollLocal;

import owners.OwnerLocal;
import owners.RegistryLocal;

import patterns.StateMutex;

import random.RandomSource;
import random.SharedRandom;

import kotlin.ranges.IntRange;
import kotlin.collections.IntIterator;

import ripple.RippleDefaults;
import ripple.RippleLocal;

import androidx.compose.runtime.ProvidableCompositionLocal;
import runtime.RuntimeChecks;

import selection.SelectionLocal;

import spacing.SpacingValue;

import state.SelectionRegistry;

import theme.ColorSchemes;
import theme.ContentLocal;
import theme.LoadPageBlock;
import theme.ThemeDefaults;
import theme.ThemeDimens;
import theme.ThemeFlags;
import theme.ThemeHolder;

import viewmodel.ViewModelLocal;

public final class DefaultValueSupplier implements ConditionSupplier {
    /**
     * Chooses the branch in get, so one instance always answers from the same branch.
     */
    public final int kind;

    @Override
    public final Object get() {
        try {
            int i = this.kind;
            kotlin.Unit unitValue = UnitValue.INSTANCE;
            switch (i) {
                case 0:
                    // Each call yields a new random UUID string, so this kind is not a stable
                    // constant.
                    return UUID.randomUUID().toString();
                case 1: {
                    // reading the field initialises the holder class
                    Object local = androidx.activity.compose.LocalActivityResultRegistryOwner.INSTANCE;
                    return null;
                }
                case 2: {
                    Object local = androidx.activity.compose.LocalOnBackPressedDispatcherOwner.INSTANCE;
                    return null;
                }
                case 3:
                    // Reports the call as an error and then throws, so no caller ever receives a
                    // value for kind 3.
                    RuntimeChecks.reportError("Unexpected call to default provider");
                    throw new UnknownStateException();
                case 4:
                    // Kinds 4 and 14 throw at once, because their value must come from a provider
                    // that was expected to be present.
                    throw new IllegalStateException("CompositionLocal LocalLifecycleOwner not present");
                case 5: {
                    RandomSource source = SharedRandom.instance;
                    // nextInt(2147418112) yields 0..2147418111, so adding 65536 gives
                    // 65536..2147483647. The sum therefore never overflows and never falls below
                    // 65536. ContinuationStep draws its request codes from this kind.
                    return Integer.valueOf(SharedRandom.instance.javaRandom().nextInt(2147418112) + 65536);
                }
                case 6:
                    return new MailSessionManager(null, null, 7);
                case 7:
                    return Boolean.TRUE;
                case 8:
                    // Collects every accepted issuer of the platform's default X509 trust
                    // managers; passing a null KeyStore to init selects the system default store.
                    // Trust managers that are not X509 are skipped, and each certificate is
                    // wrapped as a TrustAnchor with no name constraints. getInstance and init can
                    // throw checked exceptions, which reach the caller through sneakyThrow.
                    TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    trustManagerFactory.init((KeyStore) null);
                    TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                    Preconditions.checkValueNotNull(trustManagers, "getTrustManagers(...)");
                    ArrayList x509Managers = new ArrayList();
                    for (TrustManager trustManager : trustManagers) {
                        if (trustManager instanceof X509TrustManager) {
                            x509Managers.add(trustManager);
                        }
                    }
                    ArrayList issuers = new ArrayList();
                    Iterator managerIterator = x509Managers.iterator();
                    while (managerIterator.hasNext()) {
                        X509Certificate[] acceptedIssuers = ((X509TrustManager) managerIterator.next()).getAcceptedIssuers();
                        Preconditions.checkValueNotNull(acceptedIssuers, "getAcceptedIssuers(...)");
                        CollectionAppends.addAll(issuers, ListFactory.asList(acceptedIssuers));
                    }
                    ArrayList anchors = new ArrayList(CapacityCalculator.sizeOrDefault(issuers));
                    Iterator issuerIterator = issuers.iterator();
                    while (issuerIterator.hasNext()) {
                        anchors.add(new TrustAnchor((X509Certificate) issuerIterator.next(), null));
                    }
                    return CollectionUtils.toSet(anchors);
                case 9: {
                    int flag = MainActivity.$stable;
                    return unitValue;
                }
                case 10:
                    // Turns each JSON object in ProviderRules.providers into a ServiceDetails, in
                    // array order. id, name and claim are read with getString, which throws if a
                    // field is missing, so one incomplete entry aborts the whole list. The four
                    // list fields go through PhishingChecker.optStringList instead.
                    JSONArray providers = ProviderRules.providers;
                    IntRange range = Conversions.until(0, providers.length());
                    ArrayList services = new ArrayList(CapacityCalculator.sizeOrDefault(range));
                    Iterator rangeIterator = range.iterator();
                    while (((IntIterator) rangeIterator).hasNext()) {
                        JSONObject provider = providers.getJSONObject(((IntIterator) rangeIterator).nextInt());
                        String id = provider.getString("id");
                        Preconditions.checkValueNotNull(id, "getString(...)");
                        String name = provider.getString("name");
                        Preconditions.checkValueNotNull(name, "getString(...)");
                        String claim = provider.getString("claim");
                        Preconditions.checkValueNotNull(claim, "getString(...)");
                        services.add(new ServiceDetails(id, name, new StateMutex(claim, 0), PhishingChecker.optStringList("senders", provider), PhishingChecker.optStringList("senderSubdomains", provider), PhishingChecker.optStringList("emails", provider), PhishingChecker.optStringList("links", provider)));
                    }
                    return services;
                case 11:
                    // Converts the monotonic nanosecond clock to whole milliseconds by truncating
                    // division; for example, 5,123,999,999 ns gives 5123. Only differences between
                    // readings are meaningful, not the value as a date.
                    return Long.valueOf(System.nanoTime() / 1000000);
                case 12:
                    return unitValue;
                case 13: {
                    ProvidableCompositionLocal local = ViewModelLocal.LOCAL;
                    return null;
                }
                case 14:
                    throw new IllegalStateException("CompositionLocal LocalSavedStateRegistryOwner not present");
                case 15: {
                    ProvidableCompositionLocal local = OwnerLocal.LOCAL;
                    return null;
                }
                case 16: {
                    ProvidableCompositionLocal local = RegistryLocal.LOCAL;
                    return null;
                }
                case 17: {
                    ProvidableCompositionLocal local = OverscrollLocal.LOCAL;
                    // Reads the local like the other holder kinds but returns the no-overscroll
                    // default instead of null.
                    return OverscrollDefaults.NONE;
                }
                case 18:
                    return new SelectionRegistry();
                case 19: {
                    ProvidableCompositionLocal local = SelectionLocal.LOCAL;
                    return null;
                }
                case 20: {
                    ProvidableCompositionLocal local = RippleLocal.LOCAL;
                    return null;
                }
                case 21:
                    return RippleDefaults.THEME;
                case 22: {
                    float size = ThemeDimens.DEFAULT_SIZE;
                    return ThemeDefaults.INSTANCE;
                }
                case 23:
                    return ColorSchemes.create(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -1);
                case 24: {
                    ProvidableCompositionLocal local = ColorSchemes.LOCAL;
                    return Boolean.TRUE;
                }
                case 25: {
                    ProvidableCompositionLocal value = ThemeFlags.LOCAL;
                    return Boolean.TRUE;
                }
                case 26:
                    return new SpacingValue(48);
                case 27: {
                    ProvidableCompositionLocal local = ContentLocal.LOCAL;
                    return Boolean.FALSE;
                }
                case 28:
                    return LoadPageBlock.INSTANCE;
                default:
                    return new ThemeHolder();
            }
        } catch (Throwable thrown) {
            // Every exception is rethrown as itself rather than wrapped, so callers see the
            // original type, checked or not.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions (trust store lookup) without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so this throws the original Throwable while the
        // compiler treats it as unchecked. The RuntimeException return type only lets callers
        // write throw sneakyThrow(...).
        throw (T) thrown;
    }

    /**
     * Any int is accepted; a value with no matching case selects the default branch.
     */
    public DefaultValueSupplier(int i) {
        this.kind = i;
    }
}
