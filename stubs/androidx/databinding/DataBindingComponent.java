// Stand-in for androidx.databinding.DataBindingComponent, the interface that the data binding compiler generates into
// each app (it is not in the databinding libraries). The app declares no @BindingAdapter methods, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
