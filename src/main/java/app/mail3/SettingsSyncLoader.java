/*
 * Coroutine body that copies settings from a JSON object into the view model reached through
 * handler.cloudStorage; a stored kind decides which keys are read. invoke makes a fresh instance
 * through j for the given continuation, runs m on it at once and returns Unit. Display flags are
 * written both to their state holders and to displayPrefs, while mode and conversations go through
 * the view model's own setters. Any throwable from m is passed on unchanged through rethrow.
 */
package app.mail3;

import org.json.JSONObject;

/**
 * Applies settings from a JSON object to handler.cloudStorage. Kind 0 handles mode and
 * conversations. Any other kind handles dark, globalNotifications, conversations,
 * textSizeDeviceOnly, densityDeviceOnly and panelFraction. Missing keys leave the setting unchanged.
 */
public final class SettingsSyncLoader extends r4.i_2 implements kotlin.jvm.functions.Function2<Object, Object, Object> {
   public final ApiHandler handler;
   /**
    * Holds the kind passed to the constructor; it picks the branch in invoke, j and m.
    */
   public final int conversations;
   public final JSONObject settingsJson;

   public SettingsSyncLoader(JSONObject settingsJson, ApiHandler handler, kotlin.coroutines.Continuation completion, int kind) {
      super(2, completion);
      this.conversations = kind;
      this.settingsJson = settingsJson;
      this.handler = handler;
   }

   /**
    * Both branches do the same work: create a copy through j, run its m with Unit and return Unit,
    * dropping whatever m returned.
    */
   @Override
   public final Object invoke(Object scope, Object completionObject) {
      int kind = this.conversations;
      kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope)scope;
      kotlin.coroutines.Continuation completion = (kotlin.coroutines.Continuation)completionObject;
      SettingsSyncLoader loader;
      Object unit;
      switch (kind) {
         case 0:
            loader = (SettingsSyncLoader)j(coroutineScope, completion);
            unit = kotlin.Unit.INSTANCE;
            loader.m(kotlin.Unit.INSTANCE);
            break;
         default:
            loader = (SettingsSyncLoader)j(coroutineScope, completion);
            unit = kotlin.Unit.INSTANCE;
            loader.m(kotlin.Unit.INSTANCE);
      }

      return unit;
   }

   @Override
   public final kotlin.coroutines.Continuation j(Object value, kotlin.coroutines.Continuation completion) {
      // Copies keep the same JSON and handler, and any kind other than 0 becomes 1, so kind 5
      // produces a copy with kind 1.
      int kind = this.conversations;
      ApiHandler apiHandler;
      SettingsSyncLoader loader;
      switch (kind) {
         case 0:
            apiHandler = this.handler;
            loader = new SettingsSyncLoader(this.settingsJson, apiHandler, completion, 0);
            break;
         default:
            apiHandler = this.handler;
            loader = new SettingsSyncLoader(this.settingsJson, apiHandler, completion, 1);
      }

      return loader;
   }

   @Override
   public final Object m(Object result) {
      try {
         int kind = this.conversations;
         kotlin.Unit unit = kotlin.Unit.INSTANCE;
         JSONObject json = this.settingsJson;
         MailViewModel viewModel;
         switch (kind) {
            case 0:
               // A failed resume result is thrown before any setting is touched.
               kotlin.ResultKt.throwOnFailure(result);
               if (json.has("mode")) {
                  viewModel = this.handler.cloudStorage;
                  // A value that cannot be read as the requested type makes the getter throw
                  // JSONException; settings applied before that key stay applied and later ones
                  // are skipped.
                  String mode = json.getString("mode");
                  kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(mode, "getString(...)");
                  viewModel.setThemeMode(mode);
               }

               if (json.has("conversations")) {
                  this.handler.cloudStorage.setConversationMode(json.getBoolean("conversations"));
               }
               return unit;
            default:
               kotlin.ResultKt.throwOnFailure(result);
               // Each display flag sets the in-memory state first, then saves the same value under
               // the same key with apply, which writes the preference file asynchronously.
               if (json.has("dark")) {
                  viewModel = this.handler.cloudStorage;
                  boolean dark = json.getBoolean("dark");
                  viewModel.darkMode.setValue(dark);
                  viewModel.displayPrefs.edit().putBoolean("darkMode", dark).apply();
               }

               if (json.has("globalNotifications")) {
                  viewModel = this.handler.cloudStorage;
                  boolean notifications = json.getBoolean("globalNotifications");
                  viewModel.globalNotifications.setValue(notifications);
                  viewModel.displayPrefs.edit().putBoolean("globalNotifications", notifications).apply();
               }

               // conversations is applied in both kinds.
               if (json.has("conversations")) {
                  this.handler.cloudStorage.setConversationMode(json.getBoolean("conversations"));
               }

               if (json.has("textSizeDeviceOnly")) {
                  viewModel = this.handler.cloudStorage;
                  boolean deviceOnly = json.getBoolean("textSizeDeviceOnly");
                  viewModel.getTextSizeDeviceOnly().setValue(deviceOnly);
                  viewModel.displayPrefs.edit().putBoolean("textSizeDeviceOnly", deviceOnly).apply();
               }

               if (json.has("densityDeviceOnly")) {
                  viewModel = this.handler.cloudStorage;
                  boolean deviceOnly = json.getBoolean("densityDeviceOnly");
                  viewModel.getDensityDeviceOnly().setValue(deviceOnly);
                  viewModel.displayPrefs.edit().putBoolean("densityDeviceOnly", deviceOnly).apply();
               }

               if (json.has("panelFraction")) {
                  viewModel = this.handler.cloudStorage;
                  // The value is clamped by normalizeRatio. The stored float is then taken from
                  // panelFraction after the update, not from the raw JSON number.
                  float fraction = (float)json.getDouble("panelFraction");
                  androidx.compose.runtime.MutableFloatState panelFraction = viewModel.panelFraction;
                  panelFraction.setFloatValue(MailUtilsKt.normalizeRatio(fraction));
                  viewModel.displayPrefs.edit().putFloat("panelFraction", panelFraction.getFloatValue()).apply();
               }
               return unit;
         }
      } catch (Throwable failure) {
         // Checked throwables such as JSONException leave m as they are, without a wrapping
         // exception.
         throw rethrow(failure);
      }
   }

   // Rethrows checked exceptions without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // This never returns normally; callers write throw rethrow(...) only so the compiler sees
      // the branch end.
      throw (T)thrown;
   }
}
