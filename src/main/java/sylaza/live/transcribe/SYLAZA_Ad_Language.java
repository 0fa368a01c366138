/*
 * Lists the device locales that the given TextToSpeech engine supports at language-and-country
 * level, and shows each one as a row with its display language and country. The constructor
 * filters and de-duplicates the locales once. It also joins the stored "lang" and "country"
 * preferences into one key, and each bound row compares its own language+country against that key
 * to pick its highlight colours. Taps on a row go to the OnLanguageItem callback with that row's
 * position and locale.
 */
package sylaza.live.transcribe;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

public class SYLAZA_Ad_Language extends RecyclerView.Adapter<SYLAZA_Ad_Language.Holder> {
    Context cn;
    OnLanguageItem onLanguageItem;
    /**
     * Filled only in the constructor, in Locale.getAvailableLocales() order, with at most one
     * locale for each language+country pair.
     */
    ArrayList<Locale> localeList = new ArrayList<>();
    String language;

    public SYLAZA_Ad_Language(Context cn, TextToSpeech textToSpeech, OnLanguageItem onLanguageItem) {
        this.cn = cn;
        this.onLanguageItem = onLanguageItem;

        Locale[] localeList = Locale.getAvailableLocales();
        this.localeList.clear();
        for (Locale locale : localeList) {
            int res;
            try {
                // Only LANG_COUNTRY_AVAILABLE is accepted, so locales the engine supports by
                // language alone (LANG_AVAILABLE) or only with a variant
                // (LANG_COUNTRY_VAR_AVAILABLE) are left out.
                res = textToSpeech.isLanguageAvailable(locale);
                if (res == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                    // Skip locales whose language + country is already listed
                    boolean match = false;
                    // The key joins the codes, so en_US gives "enUS". A later en_US locale with a
                    // variant builds the same key and is dropped, which keeps the first one met.
                    String key = locale.getLanguage() + locale.getCountry();
                    for (Locale locale1 : this.localeList) {
                        String listedKey = locale1.getLanguage() + locale1.getCountry();
                        if (key.equalsIgnoreCase(listedKey)) {
                            match = true;
                            break;
                        }
                    }
                    if (!match)
                        this.localeList.add(locale);
                }
            } catch (Exception e) {
                // A failing engine query only drops this locale; the loop goes on with the rest.
                Log.e("OOO", e.toString());
            }
        }

        String lang = SYLAZA_MyUtils.pref.getString("lang", "");
        String country = SYLAZA_MyUtils.pref.getString("country", "");
        SYLAZA_MyUtils.pref.getString("dislang", "");

        // Fixed at construction, so a language saved later is not highlighted until a new adapter
        // is built. For example, "en" and "US" give "enUS".
        language = lang + country;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(cn).inflate(R.layout.sylaza_ad_language, null, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {

        holder.laymain.setLayoutParams(SYLAZA_MyUtils.getParamsL(cn, 725, 125));

        holder.view.setLayoutParams(SYLAZA_MyUtils.getParamsL(cn, 725, 2));
        // The divider is hidden only under the last row, so the list doesn't end with a line.
        if (position == localeList.size() - 1) {
            holder.view.setVisibility(View.GONE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }

        Locale locale = localeList.get(position);
        String lang = locale.getLanguage();
        String country = locale.getCountry();
        locale.getDisplayLanguage();
        // Case-insensitive, matching the way the constructor compares keys, so "enUS" and "ENus"
        // count as the same.
        if ((lang + country).equalsIgnoreCase(language)) {
            holder.setcountry.setTextColor(cn.getResources().getColor(R.color.theme_color));
            holder.setlanguage.setTextColor(cn.getResources().getColor(R.color.theme_color));
        } else {
            holder.setcountry.setTextColor(cn.getResources().getColor(R.color.line));
            holder.setlanguage.setTextColor(cn.getResources().getColor(R.color.black));
        }
        holder.setlanguage.setText(locale.getDisplayLanguage());
        holder.setcountry.setText(locale.getDisplayCountry());

        holder.laymain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time to look up and report the locale.
                onLanguageItem.onClick(position, localeList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return localeList.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        TextView setlanguage, setcountry;
        LinearLayout laymain;
        View view;

        public Holder(@NonNull View itemView) {
            super(itemView);

            setlanguage = itemView.findViewById(R.id.setlanguage);
            setcountry = itemView.findViewById(R.id.setcountry);
            laymain = itemView.findViewById(R.id.laymain);
            view = itemView.findViewById(R.id.view);

        }
    }

    public interface OnLanguageItem {
        void onClick(int position, Locale locale);
    }
}
