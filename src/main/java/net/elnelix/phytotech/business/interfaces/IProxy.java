/*
 * Declares the five API reads: languages, then cultures and products for a language id, then
 * posters and news, each returning its own Response object.
 */
package net.elnelix.phytotech.business.interfaces;

import net.elnelix.phytotech.data.ResponseCultures;
import net.elnelix.phytotech.data.ResponseLangues;
import net.elnelix.phytotech.data.ResponseNews;
import net.elnelix.phytotech.data.ResponsePosters;
import net.elnelix.phytotech.data.ResponseProducts;

public interface IProxy {

    ResponseLangues GetLanguages();

    ResponseCultures GetCultures(String idLangue);

    ResponseProducts GetProducts(String idLangue);

    ResponsePosters GetPosters();

    ResponseNews GetNews();
}
