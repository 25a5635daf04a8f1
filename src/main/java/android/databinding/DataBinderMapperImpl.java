/*
 * Maps layout resource ids to their generated binding classes and back, for the twelve layouts
 * listed in both switches. getDataBinder takes a view inflated from one of those layouts and
 * checks that its tag is "layout/<name>_0" for the requested id. It then constructs the matching
 * binding class. getLayoutId turns such a tag back into the id, so both switches must name the
 * same layouts and tags. convertBrIdToString resolves bindable-property ids against a one-entry
 * table, and that static table is the only state kept.
 */
package android.databinding;

class DataBinderMapperImpl extends android.databinding.DataBinderMapper {

	public DataBinderMapperImpl() {
	}

	@Override
	public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
		// Every case follows the same steps: read the tag, reject a missing or mismatched tag,
		// then build the binding for the view. A layoutId with no case falls through to the null
		// return below.
		switch(layoutId) {
					case cn.zenrivo.akesokid.R.layout.activity_add_praise:
						{
							final Object tag = view.getTag();
							// A missing tag fails with RuntimeException, while a tag that is
							// present but wrong fails with IllegalArgumentException, so callers
							// can tell the two failures apart by type.
							if(tag == null) {
								throw new RuntimeException("view must have a tag");
							}
							// Putting the literal first makes the comparison work for a tag of any
							// type. A non-String tag, or the tag of another layout such as
							// "layout/activity_search_0" for activity_add_praise, is rejected
							// here.
							if(!"layout/activity_add_praise_0".equals(tag)) {
								throw new IllegalArgumentException("The tag for activity_add_praise is invalid. Received: " + tag);
							}
							return new cn.zenrivo.akesokid.databinding.ActivityAddPraiseBinding(bindingComponent, view);
						}
					case cn.zenrivo.akesokid.R.layout.activity_ask_doctor:
						{
							final Object tag = view.getTag();
							if(tag == null) {
								throw new RuntimeException("view must have a tag");
							}
							if(!"layout/activity_ask_doctor_0".equals(tag)) {
								throw new IllegalArgumentException("The tag for activity_ask_doctor is invalid. Received: " + tag);
							}
							return new cn.zenrivo.akesokid.databinding.ActivityAskDoctorBinding(bindingComponent, view);
						}
					case cn.zenrivo.akesokid.R.layout.activity_dector_detail:
						{
							final Object tag = view.getTag();
							if(tag == null) {
								throw new RuntimeException("view must have a tag");
							}
							if(!"layout/activity_dector_detail_0".equals(tag)) {
								throw new IllegalArgumentException("The tag for activity_dector_detail is invalid. Received: " + tag);
							}
							return new cn.zenrivo.akesokid.databinding.ActivityDectorDetailBinding(bindingComponent, view);
						}
					case cn.zenrivo.akesokid.R.layout.activity_doctor_home:
						{
							final Object tag = view.getTag();
							if(tag == null) {
								throw new RuntimeException("view must have a tag");
							}
							if(!"layout/activity_doctor_home_0".equals(tag)) {
								throw new IllegalArgumentException("The tag for activity_doctor_home is invalid. Received: " + tag);
							}
							return new cn.zenrivo.akesokid.databinding.ActivityDoctorHomeBinding(bindingComponent, view);
						}
					case cn.zenrivo.akesokid.R.layout.activity_search:
						{
							final Object tag = view.getTag();
							if(tag == null) {
								throw new RuntimeException("view must have a tag");
							}
							if(!"layout/activity_search_0".equals(tag)) {
								throw new IllegalArgumentException("The tag for activity_search is invalid. Received: " + tag);
							}
							return new cn.zenrivo.akesokid.databinding.ActivitySearchBinding(bindingComponent, view);
						}
					case cn.zenrivo.akesokid.R.layout.activity_search_doctor:
						{
							final Object tag = view.getTag();
							if(tag == null) {
								throw new RuntimeException("view must have a tag");
							}
							if(!"layout/activity_search_doctor_0".equals(tag)) {
								throw new IllegalArgumentException("The tag for activity_search_doctor is invalid. Received: " + tag);
							}
							return new cn.zenrivo.akesokid.databinding.ActivitySearchDoctorBinding(bindingComponent, view);
						}
					case cn.zenrivo.akesokid.R.layout.activity_select_base_info:
						{
							final Object tag = view.getTag();
							if(tag == null) {
								throw new RuntimeException("view must have a tag");
							}
							if(!"layout/activity_select_base_info_0".equals(tag)) {
								throw new IllegalArgumentException("The tag for activity_select_base_info is invalid. Received: " + tag);
							}
							return new cn.zenrivo.akesokid.databinding.ActivitySelectBaseInfoBinding(bindingComponent, view);
						}
					case cn.zenrivo.akesokid.R.layout.activity_update_see_doctor:
						{
							final Object tag = view.getTag();
							if(tag == null) {
								throw new RuntimeException("view must have a tag");
							}
							if(!"layout/activity_update_see_doctor_0".equals(tag)) {
								throw new IllegalArgumentException("The tag for activity_update_see_doctor is invalid. Received: " + tag);
							}
							return new cn.zenrivo.akesokid.databinding.ActivityUpdateSeeDoctorBinding(bindingComponent, view);
						}
					case cn.zenrivo.akesokid.R.layout.doctor_home_header_item:
						{
							final Object tag = view.getTag();
							if(tag == null) {
								throw new RuntimeException("view must have a tag");
							}
							if(!"layout/doctor_home_header_item_0".equals(tag)) {
								throw new IllegalArgumentException("The tag for doctor_home_header_item is invalid. Received: " + tag);
							}
							return new cn.zenrivo.akesokid.databinding.DoctorHomeHeaderItemBinding(bindingComponent, view);
						}
					case cn.zenrivo.akesokid.R.layout.doctor_server_content_item:
						{
							final Object tag = view.getTag();
							if(tag == null) {
								throw new RuntimeException("view must have a tag");
							}
							if(!"layout/doctor_server_content_item_0".equals(tag)) {
								throw new IllegalArgumentException("The tag for doctor_server_content_item is invalid. Received: " + tag);
							}
							return new cn.zenrivo.akesokid.databinding.DoctorServerContentItemBinding(bindingComponent, view);
						}
					case cn.zenrivo.akesokid.R.layout.dorctor_header_item:
						{
							final Object tag = view.getTag();
							if(tag == null) {
								throw new RuntimeException("view must have a tag");
							}
							if(!"layout/dorctor_header_item_0".equals(tag)) {
								throw new IllegalArgumentException("The tag for dorctor_header_item is invalid. Received: " + tag);
							}
							return new cn.zenrivo.akesokid.databinding.DorctorHeaderItemBinding(bindingComponent, view);
						}
					case cn.zenrivo.akesokid.R.layout.fragment_doctor_list:
						{
							final Object tag = view.getTag();
							if(tag == null) {
								throw new RuntimeException("view must have a tag");
							}
							if(!"layout/fragment_doctor_list_0".equals(tag)) {
								throw new IllegalArgumentException("The tag for fragment_doctor_list is invalid. Received: " + tag);
							}
							return new cn.zenrivo.akesokid.databinding.FragmentDoctorListBinding(bindingComponent, view);
						}
		}
		// Reached only for a layout id with no case above. The caller gets null here instead of an
		// exception, unlike a bad tag for a listed layout.
		return null;
	}

	@Override
	public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
		// Every call returns null, whatever the views or id, so none of these layouts can be bound
		// from an array of root views.
		return null;
	}

	@Override
	public int getLayoutId(String tag) {
		// A null tag maps to 0, the same result as an unknown tag, so callers cannot tell the two
		// apart from the return value.
		if(tag == null) {
			return 0;
		}
		// The String switch matches exactly: "layout/activity_search_0" gives activity_search,
		// while "layout/activity_search_1" reaches default and yields 0.
		switch(tag) {
			case "layout/activity_update_see_doctor_0":
				return cn.zenrivo.akesokid.R.layout.activity_update_see_doctor;
			case "layout/activity_doctor_home_0":
				return cn.zenrivo.akesokid.R.layout.activity_doctor_home;
			case "layout/activity_search_doctor_0":
				return cn.zenrivo.akesokid.R.layout.activity_search_doctor;
			case "layout/activity_ask_doctor_0":
				return cn.zenrivo.akesokid.R.layout.activity_ask_doctor;
			case "layout/dorctor_header_item_0":
				return cn.zenrivo.akesokid.R.layout.dorctor_header_item;
			case "layout/activity_search_0":
				return cn.zenrivo.akesokid.R.layout.activity_search;
			case "layout/activity_add_praise_0":
				return cn.zenrivo.akesokid.R.layout.activity_add_praise;
			case "layout/activity_dector_detail_0":
				return cn.zenrivo.akesokid.R.layout.activity_dector_detail;
			case "layout/fragment_doctor_list_0":
				return cn.zenrivo.akesokid.R.layout.fragment_doctor_list;
			case "layout/doctor_server_content_item_0":
				return cn.zenrivo.akesokid.R.layout.doctor_server_content_item;
			case "layout/activity_select_base_info_0":
				return cn.zenrivo.akesokid.R.layout.activity_select_base_info;
			case "layout/doctor_home_header_item_0":
				return cn.zenrivo.akesokid.R.layout.doctor_home_header_item;
			default:
				break;
		}
		return 0;
	}

	@Override
	public String convertBrIdToString(int id) {
		// The table holds one entry, so id 0 returns "_all" and any negative id or id of 1 or more
		// returns null instead of throwing ArrayIndexOutOfBoundsException.
		if(id < 0 || id >= InnerBrLookup.sKeys.length) {
			return null;
		}
		return InnerBrLookup.sKeys[id];
	}

	/**
	 * The JVM initializes this nested class on first use, so the array is built only when
	 * convertBrIdToString first runs.
	 */
	private static class InnerBrLookup {
		static String[] sKeys = new String[]{
			"_all"};
	}
}
